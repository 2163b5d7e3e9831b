package com.lorlator.view.html;

import org.apache.ecs.html.IMG;

/** An image element with its source, border and alternative text. */
public class HtmlLink extends IMG {

    public HtmlLink(String src) {
        super(src);
    }

    public HtmlLink(String src, String alt) {
        super(src);
        setAlt(alt);
    }

    /**
     * The border goes to IMG's constructor; the alt text is set as given.
     */
    public HtmlLink(String src, int border, String alt) {
        super(src, border);
        setAlt(alt);
    }
}
