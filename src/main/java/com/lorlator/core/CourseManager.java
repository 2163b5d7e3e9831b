package com.lorlator.core;

import com.lorlator.appl.Course;
import com.lorlator.appl.ItemDetailLoader;
import com.lorlator.appl.cache.CourseCatalog;

import java.sql.Connection;

/**
 * Finds the courses of the catalog and keeps the cached copies up to date.
 */
public class CourseManager {

    private final CourseCatalog catalog;

    /**
     * All lookups and updates go to this one catalog, which getCourseCache also hands out to
     * callers.
     */
    public CourseManager(final CourseCatalog catalog) {
        this.catalog = catalog;
    }

    /** The course with the id, from the cache or the database; null when there is none. */
    public Course getCourse(final Connection connection, final String courseId) {
        return catalog.getCourse(connection, courseId);
    }

    public Course findCourse(final Connection connection, final String courseId) {
        return catalog.find(connection, courseId);
    }

    public Course loadCourse(final Connection connection, final String courseId) {
        return catalog.loadCourse(connection, courseId);
    }

    /** The catalog the courses are cached in. */
    public CourseCatalog getCourseCache() {
        return catalog;
    }

    public ItemDetailLoader getCourseLoader() {
        return catalog.getCourseLoader();
    }

    /** Reloads the cached copy of the course after it was changed. */
    public void update(final Connection connection, final String courseId) {
        // Evicting first keeps the get below from answering with the copy cached before the
        // change, so the course is read again through the connection.
        catalog.evict(courseId);
        catalog.get(connection, courseId);
    }
}
