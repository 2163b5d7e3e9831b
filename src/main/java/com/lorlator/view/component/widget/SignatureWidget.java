/*
 * Renders a signer field as a div holding a hidden input with the string form of the value, a
 * label, and a read-only text input with the display name. The base URL goes into a data-base
 * attribute on the div, not into a link.
 */
package com.lorlator.view.component.widget;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.Element;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.Label;

/** The field of a signer: the signer's id (hidden) and name, with the label. */
public class SignatureWidget {

    private final String id;
    private final String name;
    private final Object value;
    private final String displayName;
    private final String label;
    private final String baseUrl;

    public SignatureWidget(String id, String name, Object value, String displayName, String label, String baseUrl) {
        this.id = id;
        this.name = name;
        this.value = value;
        this.displayName = displayName;
        this.label = label;
        this.baseUrl = baseUrl;
    }

    public String generate() {
        final Div div = new Div();
        div.setClass("signature-widget");
        div.addAttribute("data-base", baseUrl == null ? "" : baseUrl);
        // The value is rendered through its toString, and null gives an empty value.
        final Input hidden = new Input(Input.HIDDEN, name, value == null ? "" : value.toString());
        hidden.setID(id + "-" + name);
        div.addElement(hidden);
        // The label's for attribute matches the text input's id set below, so id "f" and name
        // "signer" give "f-signer-name".
        div.addElement(new Label(id + "-" + name + "-name").addElement(StringEscapeUtils.escapeHtml4(
                label == null ? "" : label)));
        final Input shown = new Input(Input.TEXT, name + "Name", displayName == null ? "" : displayName);
        shown.setID(id + "-" + name + "-name");
        shown.setReadOnly(true);
        div.addElement(shown);
        return div.toString();
    }
}
