package com.lorlator.core.learning.category;

/** A reference to a learning category by its id. */
public interface CategoryRef {

    /**
     * The id of the referenced category.
     */
    Integer getId();
}
