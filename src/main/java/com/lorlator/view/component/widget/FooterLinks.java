package com.lorlator.view.component.widget;

import java.util.ResourceBundle;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.html.A;
import org.apache.ecs.html.Div;

/** The two links of a page footer; each link is a bundle key, its text the key's text. */
public class FooterLinks {

    private final ResourceBundle bundle;
    private String firstLink;
    private String secondLink;

    public FooterLinks(ResourceBundle bundle) {
        this.bundle = bundle;
    }

    public void setFirstLink(String key) {
        this.firstLink = key;
    }

    public void setSecondLink(String key) {
        this.secondLink = key;
    }

    /** The footer; a link's URL is the text of its key + ".url". */
    public String generate() {
        final Div footer = new Div();
        footer.setClass("footer-links");
        addLink(footer, firstLink);
        addLink(footer, secondLink);
        return footer.toString();
    }

    private void addLink(Div footer, String key) {
        // An unset link is skipped, so either link may be left out.
        if (key == null) {
            return;
        }
        // A key missing from the bundle is shown as itself; the bundle must not be null.
        final String text = bundle.containsKey(key) ? bundle.getString(key) : key;
        // The URL is read from the key plus ".url", "help" from "help.url"; without it the link
        // points to "#".
        final String url = bundle.containsKey(key + ".url") ? bundle.getString(key + ".url") : "#";
        footer.addElement(new A(url, StringEscapeUtils.escapeHtml4(text)));
    }
}
