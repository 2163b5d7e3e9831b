package com.lorlator.appl.assessment;

import java.util.Locale;

/** The title of an assessment: one text, shown in every locale. */
public final class AssessmentTitle {
    private final String text;

    AssessmentTitle(String text) {
        this.text = text;
    }

    /**
     * The locale is ignored, so every locale gets the same text.
     */
    public String getText(Locale locale) {
        return text;
    }
}
