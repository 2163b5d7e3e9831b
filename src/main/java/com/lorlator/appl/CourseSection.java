package com.lorlator.appl;

/**
 * A module whose sections (learning fields) carry their own charges.
 */
public class CourseSection extends Course {

    /**
     * The same lookup as LearningField.find, but the module is this one.
     */
    public LearningField getField(String fieldKey) {
        return getFields().get(fieldKey);
    }
}
