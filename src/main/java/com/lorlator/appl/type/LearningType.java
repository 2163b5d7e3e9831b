/*
 * Lists the delivery forms of a module, each with a CSS icon class and a message bundle key.
 */
package com.lorlator.appl.type;

import java.util.Locale;

/**
 * How a module is delivered.
 */
public enum LearningType {
    SELF_PACED("icon-self-paced"),
    INSTRUCTOR_LED("icon-instructor-led"),
    BLENDED("icon-blended");

    private final String iconClass;

    LearningType(String iconClass) {
        this.iconClass = iconClass;
    }

    public String getBundleKey() {
        // BLENDED gives learning.type.blended. Locale.ROOT keeps the lowercasing of INSTRUCTOR_LED
        // independent of the default locale.
        return "learning.type." + name().toLowerCase(Locale.ROOT);
    }

    public String getIconClass() {
        return iconClass;
    }

    public boolean isSelfPaced() {
        return this == SELF_PACED;
    }
}
