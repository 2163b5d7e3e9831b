package com.lorlator.util;

import org.apache.ecs.html.Input;

/** The members whose callers mean other than the members of the same form in com.lorlator.html.HtmlFactory. */
public final class HtmlFactory {
    private HtmlFactory() {
    }

    public static Input createButton(String name, String label) {
        // Delegates so both make the same input of type button.
        return HtmlInputs.createButtonInput(name, label);
    }
}
