package com.lorlator.core;

import org.apache.ecs.html.Div;

/**
 * The blocks of the grid layout of the pages (columns of a 16 column grid); the context of a request
 * is the layout its response is written in.
 */
public interface PageLayout {

    /** A container of the given number of columns. */
    static Div createContainer(final int columns) {
        final Div div = new Div();
        // The column count is appended as given: 12 gives class container_12.
        div.setClass("container_" + columns);
        return div;
    }

    /** A section spanning the given number of columns of its container. */
    static Div createSection(final int columns) {
        final Div div = new Div();
        // createSection(4) gives class grid_4. The count is not checked, so 0 or 17 still yields a
        // class.
        div.setClass("grid_" + columns);
        return div;
    }

    /** Ends the floating of the blocks before it. */
    static Div createClear() {
        final Div div = new Div();
        div.setClass("clear");
        return div;
    }
}
