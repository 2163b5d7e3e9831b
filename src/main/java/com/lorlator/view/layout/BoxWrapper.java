package com.lorlator.view.layout;

import java.util.ResourceBundle;

import org.apache.commons.lang3.StringEscapeUtils;

/** The opening and closing markup of a titled box of a page. */
public class BoxWrapper {

    private final String id;
    private final ResourceBundle bundle;
    private final String type;

    /** A box of the id and type (its style class); its title is the bundle's text of the id. */
    public BoxWrapper(String id, ResourceBundle bundle, String type) {
        this.id = id;
        this.bundle = bundle;
        this.type = type;
    }

    /** The opening markup with the title. */
    public String a() {
        // A null bundle or missing key gives an empty title rather than an exception.
        final String title = bundle != null && bundle.containsKey(id) ? bundle.getString(id) : "";
        // The id, type and title are escaped for HTML; a null type leaves only the box class.
        return "<div id=\"" + StringEscapeUtils.escapeHtml4(id) + "\" class=\"box " + StringEscapeUtils.escapeHtml4(
                type == null ? "" : type) + "\"><div class=\"box-title\">" + StringEscapeUtils.escapeHtml4(title)
                + "</div><div class=\"box-body\">";
    }

    /** The closing markup. */
    public String b() {
        // Closes the body and box divs that a() opens, so the two must be used in pairs.
        return "</div></div>";
    }
}
