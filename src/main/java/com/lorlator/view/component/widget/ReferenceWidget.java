/*
 * Renders a field that refers to another object. A div holds a hidden input with the code under
 * the field name, a read-only text input with the display name, and, while editable, a link to the
 * picker that carries the key. The nested Settings object starts editable and not required.
 * Callers change it through getSettings before generate, which reads it to decide whether the text
 * input is marked required and whether the link appears.
 */
package com.lorlator.view.component.widget;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.Element;
import org.apache.ecs.html.A;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.Input;

/** The field of a reference to another object, with the link that picks it. */
public class ReferenceWidget {

    /** The settings of the field, stored in the user's session for its picker. */
    public static class Settings {
        /**
         * Editable by default, so the picker link shows unless this is turned off.
         */
        private boolean editable = true;
        private String owner;
        private boolean required;

        public boolean isEditable() {
            return editable;
        }

        public void setEditable(boolean editable) {
            this.editable = editable;
        }

        public String getOwner() {
            return owner;
        }

        public void setOwner(String owner) {
            this.owner = owner;
        }

        public boolean isRequired() {
            return required;
        }

        public void setRequired(boolean required) {
            this.required = required;
        }
    }

    private final String id;
    private final String name;
    private final String displayName;
    private final String code;
    private final String label;
    private final String baseUrl;
    private final String key;
    /**
     * One Settings object per widget, so changes made through getSettings show in the next
     * generate.
     */
    private final Settings settings = new Settings();

    public ReferenceWidget(String id, String name, String displayName, String code, String label, String baseUrl,
            String key) {
        this.id = id;
        this.name = name;
        this.displayName = displayName;
        this.code = code;
        this.label = label;
        this.baseUrl = baseUrl;
        this.key = key;
    }

    public Settings getSettings() {
        return settings;
    }

    public Element generate() {
        final Div div = new Div();
        // The div's id joins id and name with a hyphen, so "form1" and "ref" give "form1-ref".
        div.setID(id + "-" + name);
        div.setClass("reference-widget");
        // The code is sent under the field name itself, while the visible text input uses the
        // field name plus "Name".
        div.addElement(new Input(Input.HIDDEN, name, code == null ? "" : code));
        final Input shown = new Input(Input.TEXT, name + "Name", displayName == null ? "" : displayName);
        shown.setReadOnly(true);
        if (settings.isRequired()) {
            // Only the visible input gets the required attribute; the hidden input never does.
            shown.addAttribute("required", "required");
        }
        div.addElement(shown);
        if (settings.isEditable()) {
            div.addElement(new A((baseUrl == null ? "" : baseUrl) + "picker?key=" + (key == null ? "" : key),
                    StringEscapeUtils.escapeHtml4(label == null ? "" : label)));
        }
        return div;
    }
}
