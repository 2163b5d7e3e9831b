package com.lorlator.view.component.widget;

/** Where a component stands in its line. */
public enum Alignment {
    LEFT;

    /** The style class of the alignment. */
    public String getStyleClass() {
        // Locale.ROOT keeps the class the same under any default locale; LEFT gives "align-left".
        return "align-" + name().toLowerCase(java.util.Locale.ROOT);
    }
}
