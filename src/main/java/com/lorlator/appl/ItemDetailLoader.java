/*
 * Instance wrapper around the static lookups of Course: single loads go through Course.find, and
 * batches through Course.loadById, whose map is returned as is.
 */
package com.lorlator.appl;

import java.sql.Connection;
import java.util.Collection;
import java.util.Map;

/**
 * Loads learning modules by id from the database.
 */
public class ItemDetailLoader {

    public Course load(Connection connection, String courseId) {
        return Course.find(connection, courseId);
    }

    /**
     * Alias of load, so both names reach Course.find with the same arguments.
     */
    public Course loadCourse(Connection connection, String courseId) {
        return load(connection, courseId);
    }

    public Map<String, Course> loadCourses(Connection connection, Collection<String> courseIds) {
        return Course.loadById(connection, courseIds);
    }
}
