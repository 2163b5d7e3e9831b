package com.lorlator.view.component.dialog;

import java.util.Locale;

import org.apache.ecs.Element;
import org.apache.ecs.html.Span;

/** The icons of dialogs, alerts and buttons; each is drawn as a span of its icon class. */
public enum DialogType {
    ARROW_LEFT, ARROW_RETURN, ARROW_RIGHT, BOOK, BOOKMARK, CHECK, DIALOG, ICON_LIST, INFO, PLUS, QUESTION, REFRESH,
    RESIZE_SMALL, TRIANGLE_EAST, TRIANGLE_SOUTH, WARNING;

    /** The code of the icon, such as "triangle-south". */
    public String getCode() {
        // For example, TRIANGLE_SOUTH gives "triangle-south". The ROOT locale keeps the
        // lowercasing independent of the default locale.
        return name().toLowerCase(Locale.ROOT).replace('_', '-');
    }

    /** The style class of the icon. */
    public String getStyle() {
        // For example, INFO gives "icon icon-info".
        return "icon icon-" + getCode();
    }

    /** A new element showing the icon. */
    public Span getIcon() {
        // Builds a new span on each call, so callers may change it freely.
        final Span icon = new Span();
        icon.setClass(getStyle());
        icon.addAttribute("aria-hidden", "true");
        // The empty span still gets its closing tag, so it holds none of the markup that follows.
        icon.setNeedClosingTag(true);
        return icon;
    }

    public Element render() {
        return getIcon();
    }

    public Element toElement() {
        return getIcon();
    }

    /** The icon with a further style class. */
    public Element renderWithClass(String styleClass) {
        final Span icon = getIcon();
        // The further class follows the icon classes, so PLUS with "small" gives "icon icon-plus
        // small".
        icon.setClass(getStyle() + " " + styleClass);
        return icon;
    }
}
