package com.lorlator.reporting;

import com.lorlator.appl.user.name.UserName;
import com.lorlator.util.CalendarFactory;

import java.text.DateFormat;
import java.util.Collection;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringEscapeUtils;

/** Pieces of report text: the HTML title, message and footer of a report page, and lists of names. */
public final class ReportText {
  private ReportText() {
  }

  /** The report heading of the given level with the date and time of the report. */
  public static String renderTitle(int level, Locale locale, CalendarFactory calendars, ResourceBundle bundle) {
    // A long date and a short time in the given locale, taken from a calendar the factory
    // supplies.
    String when = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT, locale)
        .format(calendars.get().getTime());
    // The level is inserted as given, so 2 gives an h2 element. Only the date text is escaped.
    return "<h" + level + " class=\"reportTitle\">" + StringEscapeUtils.escapeHtml4(when) + "</h" + level + ">";
  }

  /** A message box with a heading and its text. */
  public static String renderMessage(String heading, String text) {
    // The heading and the text are both HTML-escaped.
    return "<div class=\"reportMessage\"><b>" + StringEscapeUtils.escapeHtml4(heading) + "</b><p>"
        + StringEscapeUtils.escapeHtml4(text) + "</p></div>";
  }

  /** The button row closing a report page, one button per label. */
  public static String renderFooter(String[] buttonLabels) {
    StringBuilder html = new StringBuilder("<div class=\"reportFooter\">");
    for (String label : buttonLabels) {
      // escapeHtml4 also escapes double quotes, so a label cannot end the value attribute.
      html.append("<input type=\"button\" value=\"").append(StringEscapeUtils.escapeHtml4(label)).append("\"/>");
    }
    return html.append("</div>").toString();
  }

  /** The names, comma separated: user names formatted given name first, others as they print. */
  public static String joinNames(Object displaySettings, Collection<?> names) {
    // Null elements print as "null". An empty collection gives "".
    return names.stream().map(n -> n instanceof UserName ? ((UserName) n).format() : String.valueOf(n))
        .collect(Collectors.joining(", "));
  }
}
