/*
 * Collects a button's or link's settings through fluent calls and turns them into an ECS element
 * when generate or build runs. The private constructor fixes the id, label, icon and the link and
 * toggle flags; the factory methods choose those flags, and later calls add the title, classes,
 * alignment, attributes and event handlers. generate first assembles the style classes. It then
 * builds either an anchor or a button with icon and label content, and finally applies the id,
 * classes, title, attributes and handlers to that element in that order.
 */
package com.lorlator.view.component.button;

import com.lorlator.view.component.dialog.DialogType;
import com.lorlator.view.component.event.EventHandler;
import com.lorlator.view.component.widget.Alignment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.Element;
import org.apache.ecs.html.A;
import org.apache.ecs.html.Button;
import org.apache.ecs.html.Span;

/** Builds a button or a link of a component: its icon, label, style classes, attributes and handlers. */
public class ComponentBuilder {

    private final String id;
    private final String label;
    private final DialogType icon;
    private final boolean link;
    private final boolean toggle;
    /**
     * Defaults to true; when it is turned off, the label moves from the content to the tooltip
     * unless a title is set.
     */
    private boolean labelShown = true;
    private String title;
    private final List<String> classes = new ArrayList<>();
    /**
     * Insertion-ordered, so attributes render in the order they were set; setting the same name
     * twice keeps the last value.
     */
    private final Map<String, String> attributes = new LinkedHashMap<>();
    private final List<EventHandler> handlers = new ArrayList<>();
    private Alignment alignment;

    private ComponentBuilder(String id, String label, DialogType icon, boolean link, boolean toggle) {
        this.id = id;
        this.label = label;
        this.icon = icon;
        this.link = link;
        this.toggle = toggle;
    }

    /** A text button. */
    public static ComponentBuilder create(String id, String label) {
        return new ComponentBuilder(id, label, null, false, false);
    }

    /** A button with the icon before its label. */
    public static ComponentBuilder create(String id, String label, DialogType icon) {
        return new ComponentBuilder(id, label, icon, false, false);
    }

    public static ComponentBuilder textButton(String id, String label) {
        return create(id, label);
    }

    public static ComponentBuilder iconButton(String id, String label, DialogType icon) {
        return create(id, label, icon);
    }

    /** A button that is pressed and released by clicks. */
    public static ComponentBuilder toggleButton(String id, String label, DialogType icon) {
        return new ComponentBuilder(id, label, icon, false, true);
    }

    /** A link with the icon before its label. */
    public static ComponentBuilder iconLink(String id, String label, DialogType icon) {
        return new ComponentBuilder(id, label, icon, true, false);
    }

    public ComponentBuilder showLabel(boolean shown) {
        this.labelShown = shown;
        return this;
    }

    public ComponentBuilder withTitle(String text) {
        this.title = text;
        return this;
    }

    public ComponentBuilder withClass(String styleClass) {
        classes.add(styleClass);
        return this;
    }

    public ComponentBuilder setAlignment(Alignment value) {
        this.alignment = value;
        return this;
    }

    public ComponentBuilder setAttribute(String name, String value) {
        attributes.put(name, value);
        return this;
    }

    public ComponentBuilder addHandler(EventHandler handler) {
        handlers.add(handler);
        return this;
    }

    public ComponentBuilder addEventHandler(EventHandler handler) {
        return addHandler(handler);
    }

    public Element build() {
        return generate();
    }

    /** The button or link. */
    public Element generate() {
        // Classes join in a fixed order: kind, then toggle, then alignment, then custom. For
        // example, a toggle button with class "wide" gets "component-button toggle wide".
        final List<String> styles = new ArrayList<>();
        styles.add(link ? "component-link" : "component-button");
        if (toggle) {
            styles.add("toggle");
        }
        if (alignment != null) {
            styles.add(alignment.getStyleClass());
        }
        styles.addAll(classes);
        final Element element;
        if (link) {
            // The anchor always points at "#", so any action it performs has to come from
            // attributes or handlers added later.
            final A a = new A("#");
            addContent(a);
            element = a;
        } else {
            final Button button = new Button();
            button.setType("button");
            if (toggle) {
                // The pressed state starts as false, and the inline script flips it on each click
                // by comparing the current value with "true".
                button.addAttribute("aria-pressed", "false");
                button.setOnClick("this.setAttribute('aria-pressed',this.getAttribute('aria-pressed')!='true')");
            }
            addContent(button);
            element = button;
        }
        // Both A and Button extend ECS's ElementAttributes, so this cast holds for either branch.
        final org.apache.ecs.ElementAttributes tag = (org.apache.ecs.ElementAttributes) element;
        // A null or empty id leaves the element without an id attribute.
        if (id != null && !id.isEmpty()) {
            tag.setID(id);
        }
        tag.setClass(String.join(" ", styles));
        // An explicit title wins; otherwise a hidden label becomes the tooltip, so an icon-only
        // control still has hint text.
        if (title != null) {
            tag.setTitle(title);
        } else if (!labelShown && label != null) {
            tag.setTitle(label);
        }
        for (final Map.Entry<String, String> attribute : attributes.entrySet()) {
            tag.addAttribute(attribute.getKey(), attribute.getValue());
        }
        // Handlers bind last, and each one appends its script to any existing attribute after a
        // semicolon, so a click handler on a toggle button runs after the pressed-state script.
        for (final EventHandler handler : handlers) {
            handler.bind(element);
        }
        return element;
    }

    private void addContent(org.apache.ecs.MultiPartElement element) {
        // The icon goes before the label, and an empty label string adds no span.
        if (icon != null) {
            element.addElementToRegistry(icon.getIcon());
        }
        if (labelShown && label != null && !label.isEmpty()) {
            final Span text = new Span(StringEscapeUtils.escapeHtml4(label));
            text.setClass("label");
            element.addElementToRegistry(text);
        }
    }
}
