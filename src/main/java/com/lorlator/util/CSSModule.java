package com.lorlator.util;

import java.util.Locale;

import org.apache.ecs.Element;
import org.apache.ecs.html.Link;

/** The style sheets that go with script libraries, served from /css/ under the document root. */
public enum CSSModule {
    AREA_SELECTOR,
    CONDENSE,
    CONTEXTMENU,
    CUSTOMIZE_COLUMNS,
    DATATABLES,
    DYNATREE,
    FLEXBOX,
    JCROP,
    JORGCHART,
    JQPLOT,
    JQUERY_BAR_RATING,
    MESSAGE_BAR,
    TIME_PICKER,
    TOKENINPUT,
    VIDEOJS;

    public String getUri() {
        return "/css/" + name().toLowerCase(Locale.ROOT).replace('_', '-') + ".css";
    }

    /** The link element loading the style sheet. */
    public Element getElement(String documentRoot) {
        // The document root is prefixed as it is, with no slash added or removed.
        return new Link().setRel("stylesheet").setType("text/css").setHref(documentRoot + getUri());
    }
}
