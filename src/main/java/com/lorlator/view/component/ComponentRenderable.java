package com.lorlator.view.component;

import org.apache.ecs.Element;

/** A component of a page that renders itself as an element. */
public interface ComponentRenderable {

    /**
     * Returns the element that stands for the component in the page.
     */
    Element generate();
}
