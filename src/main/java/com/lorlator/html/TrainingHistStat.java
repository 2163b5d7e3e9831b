package com.lorlator.html;

import java.util.Locale;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.Element;
import org.apache.ecs.html.A;
import org.apache.ecs.html.IMG;

/** The help pages of the forms, each a page "help/[language]/[name].html" below the application. */
public enum TrainingHistStat {
  EXT_TRAINING_HIST_STAT_HELP, NEWS_TARGETS_HELP;

  /** The name of the help page. */
  public String getPage() {
    // EXT_TRAINING_HIST_STAT_HELP gives "ext_training_hist_stat"; renaming a constant renames its
    // page.
    return name().toLowerCase(Locale.ROOT).replace("_help", "");
  }

  /** A link with the text to the help page, opening in a window of its own. */
  public Element createHelp(String contextPath, Object language, String text) {
    // contextPath must end with '/'; a null language falls back to "en".
    final A link = new A(contextPath + "help/" + (language == null ? "en" : language) + "/" + getPage() + ".html",
        StringEscapeUtils.escapeHtml4(text == null ? "" : text));
    link.setTarget("_blank");
    link.setClass("help-link");
    return link;
  }

  /** A help icon of the layout linking to the help page, with the text as its tooltip. */
  public Element createLink(String baseUrl, String documentRoot, String text) {
    // Always the English page; baseUrl and documentRoot must each end with '/'. The text serves as
    // both title and alt.
    final A link = new A(baseUrl + "help/en/" + getPage() + ".html");
    link.setTarget("_blank");
    link.setTitle(text == null ? "" : text);
    link.addElement(new IMG(baseUrl + documentRoot + "images/help.gif").setAlt(text == null ? "" : text).setBorder(0));
    return link;
  }
}
