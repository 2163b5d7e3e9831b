package com.lorlator.view.component.event;

/** The events of components that handlers are bound to, with their DOM event attributes. */
public enum EventType {
    /**
     * Each constant carries the attribute its script is written to.
     */
    CLICK("onclick"), OPTION_CHANGE("onchange");

    private final String attribute;

    EventType(String attribute) {
        this.attribute = attribute;
    }

    /** The attribute of the element that holds the handler's script. */
    public String getAttribute() {
        return attribute;
    }
}
