package com.lorlator.appl.learning;

import com.lorlator.appl.Course;
import com.lorlator.appl.cache.CourseCatalog;

import java.sql.Connection;

/**
 * Finds the modules of learning records, through the course catalog.
 */
public class LearningManagerService {

    private final CourseCatalog catalog;

    public LearningManagerService(CourseCatalog catalog) {
        this.catalog = catalog;
    }

    /**
     * The caller's connection is passed straight to the catalog. This service neither opens nor
     * closes it.
     */
    public Course findCourse(Connection connection, String learningId) {
        return catalog.getCourse(connection, learningId);
    }
}
