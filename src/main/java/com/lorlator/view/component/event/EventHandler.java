package com.lorlator.view.component.event;

import org.apache.ecs.Element;

/** A script run on an event of a component. */
public class EventHandler {

    private final EventType type;
    private final String script;

    public EventHandler(EventType type, String script) {
        this.type = type;
        this.script = script;
    }

    public EventType getType() {
        return type;
    }

    public String getScript() {
        return script;
    }

    /** Binds the script to the element's attribute of the event, after any script already there. */
    public void bind(Element element) {
        // Elements without attributes are left unchanged.
        if (element instanceof org.apache.ecs.ElementAttributes) {
            final org.apache.ecs.ElementAttributes attributes = (org.apache.ecs.ElementAttributes) element;
            final String current = attributes.getAttribute(type.getAttribute());
            // Scripts are joined with ";", so "a()" bound after "b()" gives "b();a()".
            attributes.addAttribute(type.getAttribute(), current == null ? script : current + ";" + script);
        }
    }
}
