/*
 * Maps a section member to a string id. A Course gives its own id, a LearningField gives its
 * course id, and anything else gives its String.valueOf form.
 */
package com.lorlator.appl.sync;

import com.google.common.base.Function;
import com.lorlator.appl.Course;
import com.lorlator.appl.LearningField;

/**
 * The module id of a member of a program section.
 */
class KeyFunction implements Function<Object, String> {

    private final ObjectListLoader owner;

    KeyFunction(ObjectListLoader owner) {
        this.owner = owner;
    }

    @Override
    public String apply(Object member) {
        if (member instanceof Course) {
            return ((Course) member).getId();
        }
        if (member instanceof LearningField) {
            return ((LearningField) member).getCourseId();
        }
        // Null fails both instanceof checks and comes back as the text "null".
        return String.valueOf(member);
    }
}
