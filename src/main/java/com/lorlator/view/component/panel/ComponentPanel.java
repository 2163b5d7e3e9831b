package com.lorlator.view.component.panel;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.ResourceBundle;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.Element;
import org.apache.ecs.ElementContainer;
import org.apache.ecs.html.BR;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.Form;
import org.apache.ecs.html.H3;
import org.apache.ecs.html.Input;

/**
 * A panel of controls in a form posting to an action: a title that opens and closes the panel,
 * its sections, hidden fields and parameters, and a submit button.
 */
public class ComponentPanel {

    private final String id;
    private final String action;
    private final ResourceBundle bundle;
    private final ElementContainer content = new ElementContainer();
    private final ElementContainer hidden = new ElementContainer();
    private final Map<String, String> parameters = new LinkedHashMap<>();
    private String title;
    private boolean autoSubmit;
    private boolean submit;
    private String submitLabel;
    private boolean expanded = true;

    private ComponentPanel(String id, String action, ResourceBundle bundle) {
        this.id = id;
        this.action = action;
        this.bundle = bundle;
    }

    /** A panel of the id whose form posts to the action. */
    public static ComponentPanel create(String id, Object action, ResourceBundle bundle) {
        // A null action posts to an empty action. Any other object is used through its toString.
        return new ComponentPanel(id, action == null ? "" : action.toString(), bundle);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** Whether a change of a control sends the form. */
    public void setAutoSubmit(boolean autoSubmit) {
        this.autoSubmit = autoSubmit;
    }

    /** Whether the panel has a submit button, and its label (null for the bundle's "submit" text). */
    public void setSubmit(boolean submit, String label) {
        this.submit = submit;
        this.submitLabel = label;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void add(Element element) {
        content.addElement(element);
    }

    public void addLineBreak() {
        content.addElement(new BR());
    }

    public void addSection(Element section) {
        content.addElement(new Div().addElement(section).setClass("panel-section"));
    }

    public void addHiddenField(String fieldId, String name, String value) {
        final Input input = new Input(Input.HIDDEN, name, value == null ? "" : value);
        input.setID(fieldId);
        hidden.addElement(input);
    }

    /** A parameter sent with the form. */
    public void addParameter(String name, String value) {
        // A name added twice keeps its first place and takes the last value. A null value is sent
        // as empty.
        parameters.put(name, value == null ? "" : value);
    }

    /** The panel in its form. */
    public Element generate() {
        final Form form = new Form(action, Form.POST);
        // With id "filter", the form is "filter-form", the submit is "filter-submit" and the panel
        // is "filter".
        form.setID(id + "-form");
        if (autoSubmit) {
            // Change events bubble up from the controls, so any change sends the whole form.
            form.setOnChange("this.submit()");
        }
        // Hidden fields come first, then parameters, then content, then the submit button.
        form.addElement(hidden);
        for (final Map.Entry<String, String> parameter : parameters.entrySet()) {
            form.addElement(new Input(Input.HIDDEN, parameter.getKey(), parameter.getValue()));
        }
        form.addElement(content);
        if (submit) {
            // Without a label, the button uses the bundle's "submit" text, or the key itself when
            // the bundle lacks it.
            form.addElement(new Input(Input.SUBMIT, id + "-submit", submitLabel != null ? submitLabel : text("submit")));
        }
        final Div panel = new Div();
        panel.setID(id);
        panel.setClass(expanded ? "component-panel expanded" : "component-panel collapsed");
        // Without a title there is no heading, so the panel has nothing to click to open or close
        // it.
        if (title != null) {
            final H3 heading = new H3(StringEscapeUtils.escapeHtml4(title));
            // Toggling both classes keeps exactly one of "expanded" and "collapsed" on the panel.
            heading.setOnClick("this.parentNode.classList.toggle('collapsed');this.parentNode.classList.toggle('expanded')");
            panel.addElement(heading);
        }
        return panel.addElement(new Div().addElement(form).setClass("panel-body"));
    }

    private String text(String key) {
        // Falls back to the key itself, not to a fixed English text.
        return bundle != null && bundle.containsKey(key) ? bundle.getString(key) : key;
    }
}
