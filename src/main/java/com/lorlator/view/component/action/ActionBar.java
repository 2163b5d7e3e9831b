/*
 * Renders a form's action bar as a div with a submit button and a cancel button, taking both
 * labels from the resource bundle.
 */
package com.lorlator.view.component.action;

import java.util.ResourceBundle;

import org.apache.ecs.Element;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.Input;

/** The bar of a form's actions: save and cancel. */
public class ActionBar {

    private final ResourceBundle bundle;

    public ActionBar(ResourceBundle bundle) {
        this.bundle = bundle;
    }

    public Element toElement() {
        final Div bar = new Div();
        bar.setClass("action-bar");
        bar.addElement(new Input(Input.SUBMIT, "save", text("button.save", "Save")));
        final Input cancel = new Input(Input.BUTTON, "cancel", text("button.cancel", "Cancel"));
        // The cancel button submits nothing; its click returns the browser to the previous page.
        cancel.setOnClick("history.back()");
        bar.addElement(cancel);
        return bar;
    }

    /**
     * A null bundle or a missing key yields the fallback, so the bar renders without any bundle.
     */
    private String text(String key, String fallback) {
        return bundle != null && bundle.containsKey(key) ? bundle.getString(key) : fallback;
    }
}
