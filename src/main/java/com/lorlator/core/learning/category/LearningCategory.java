package com.lorlator.core.learning.category;

import java.util.Objects;

/** A category learning items and job profiles are filed under; equal by id. */
public final class LearningCategory implements CategoryRef {

    private final Integer id;

    public LearningCategory(final Integer id) {
        this.id = id;
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public boolean equals(final Object o) {
        // Equal only to another LearningCategory, not to other CategoryRef types. Two null ids are
        // equal.
        return o instanceof LearningCategory && Objects.equals(id, ((LearningCategory) o).id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }
}
