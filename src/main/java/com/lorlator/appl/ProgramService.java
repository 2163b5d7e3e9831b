package com.lorlator.appl;

import com.lorlator.appl.cache.CourseCatalog;

import java.sql.Connection;

/** Finds courses as learning programs: read from the database, or through the course cache. */
public class ProgramService {
    private final CourseCatalog catalog;

    public ProgramService(CourseCatalog catalog) {
        this.catalog = catalog;
    }

    /** The program of the course of the id as stored, or null. */
    public Program findProgram(Connection connection, String courseId) {
        // Reads the database on every call and does not use the catalog cache.
        Course course = Course.find(connection, courseId);
        return course == null ? null : new Program(course);
    }

    public ProgramCache getProgramCache() {
        // A new view on each call, sharing this service's catalog.
        return new ProgramCache();
    }

    /** The programs of the cached courses. */
    public final class ProgramCache {
        /** The program of the cached course of the key, or null. */
        public Program getProgram(Connection connection, String courseId) {
            Course course = catalog.get(connection, courseId);
            // Each call wraps the course in a new Program object.
            return course == null ? null : new Program(course);
        }
    }
}
