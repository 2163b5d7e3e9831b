package com.lorlator.appl.transcript;

/**
 * An item of a name hierarchy: its name, the name of its parent (blank for roots) and an alias name.
 */
public interface Hierarchical {

    String getName();

    /**
     * Root items give a blank name here.
     */
    String getParentName();

    /** Another name the item is known by, or null. */
    String getAlias();
}
