package com.lorlator.view.component.icon;

import java.util.Locale;

import org.apache.ecs.Element;
import org.apache.ecs.html.Span;

/** The icons of the icon font; each is drawn as a span of its class, or loaded as an image. */
public enum Icon {
    BOOK, CIRCLE_CLOSE, ENVELOPE_ALT, PICTURE, PLUS, SIGN_BLANK;

    /** The name of the icon, such as "envelope-alt". */
    public String getName() {
        return name().toLowerCase(Locale.ROOT).replace('_', '-');
    }

    /** A new element showing the icon. */
    public Span create() {
        final Span icon = new Span();
        // Unlike DialogType, there is no leading "icon" class, so PLUS gives just "icon-plus".
        icon.setClass("icon-" + getName());
        icon.addAttribute("aria-hidden", "true");
        icon.setNeedClosingTag(true);
        return icon;
    }

    public Element toElement() {
        return create();
    }

    /** The path of the icon's image below the root. */
    public String getPath(String root) {
        // A root with or without a trailing slash gives one slash, so "/static" gives
        // "/static/images/icons/book.png" for BOOK. A null root gives "images/icons/book.png".
        return (root == null ? "" : root.endsWith("/") ? root : root + "/") + "images/icons/" + getName() + ".png";
    }
}
