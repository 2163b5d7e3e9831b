/*
 * Holds an immutable description of a module that can replace the one a prerequisite names. The
 * prerequisite id links it back to that prerequisite, and the learning object id identifies the
 * substitute. The display id, title and Feature type are what is shown for it; all five values are
 * set once in the constructor.
 */
package com.lorlator.appl.catalog.listing;

import com.lorlator.appl.catalog.Feature;

/**
 * A module that may stand in for the module a prerequisite names.
 */
public class SubstituteModule {
    private final String prerequisiteId;
    private final String learningObjectId;
    private final String displayId;
    private final String title;
    private final Feature type;

    public SubstituteModule(String prerequisiteId, String learningObjectId, String displayId, String title,
            Feature type) {
        this.prerequisiteId = prerequisiteId;
        this.learningObjectId = learningObjectId;
        this.displayId = displayId;
        this.title = title;
        this.type = type;
    }

    public String getPrerequisiteId() {
        return prerequisiteId;
    }

    public String getLearningObjectId() {
        return learningObjectId;
    }

    public String getDisplayId() {
        return displayId;
    }

    public String getTitle() {
        return title;
    }

    public Feature getType() {
        return type;
    }
}
