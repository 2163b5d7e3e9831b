package com.lorlator.view.actions;

import org.apache.ecs.html.Div;
import org.apache.ecs.html.Input;

/** The bar of the action buttons of a list: a submit and a reset button. */
public final class ActionButtons {

    private ActionButtons() {
    }

    /**
     * The bar of the id; the buttons are enabled when enabled, and the reset button is shown when
     * resettable. The label names the submit button; the columns are those the bar spans.
     */
    public static String create(String id, boolean enabled, boolean resettable, String label, int columns) {
        final Div bar = new Div();
        bar.setID(id);
        bar.setClass("action-buttons");
        bar.addAttribute("data-columns", columns);
        // Names derive from the id: "list" gives "listSubmit" and "listReset". A null label gives
        // an empty caption.
        final Input submit = new Input(Input.SUBMIT, id + "Submit", label == null ? "" : label);
        submit.setDisabled(!enabled);
        bar.addElement(submit);
        if (resettable) {
            final Input reset = new Input(Input.RESET, id + "Reset", "");
            // The reset button follows the same enabled state as the submit button.
            reset.setDisabled(!enabled);
            bar.addElement(reset);
        }
        return bar.toString();
    }
}
