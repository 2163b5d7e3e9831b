package com.lorlator.view.component;

/** A component of a page that generates its HTML markup. */
public interface TraversalDirection {

    /** The markup of the component. */
    String generate();
}
