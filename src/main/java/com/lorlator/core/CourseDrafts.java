package com.lorlator.core;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.SetMultimap;
import com.lorlator.appl.Course;

import java.sql.Connection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The courses a user has unsaved drafts of, by course id, with the language bundles added to each
 * draft since it was opened.
 */
public class CourseDrafts {
    private final Map<String, Course> drafts = new ConcurrentHashMap<>();
    private final SetMultimap<String, String> bundles = HashMultimap.create();

    public boolean contains(String courseId) {
        // A null id is never contained; ConcurrentHashMap would throw on a null key.
        return courseId != null && drafts.containsKey(courseId);
    }

    /** The draft of the course; a course without a draft yet gets one loaded from the database. */
    public Course get(Connection connection, String courseId) {
        Course draft = drafts.get(courseId);
        // When the database has no such course, nothing is stored, so a later call asks the
        // database again and null is returned.
        if (draft == null) {
            draft = Course.load(connection, courseId);
            if (draft != null) {
                drafts.put(courseId, draft);
            }
        }
        return draft;
    }

    /** Notes that the bundle belongs to the draft of the course. */
    public synchronized void registerBundle(String courseId, String bundleId) {
        // Only this synchronized method writes to the HashMultimap, which is not thread-safe
        // itself; a bundle registered twice for a course is kept once.
        bundles.put(courseId, bundleId);
    }
}
