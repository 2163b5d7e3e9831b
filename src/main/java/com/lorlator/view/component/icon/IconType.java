package com.lorlator.view.component.icon;

import java.util.Locale;

/** The kinds of help icons. */
public enum IconType {
    QUESTION;

    /** The style class of the icon. */
    public String getStyleClass() {
        // For example, QUESTION gives "icon icon-question".
        return "icon icon-" + name().toLowerCase(Locale.ROOT);
    }
}
