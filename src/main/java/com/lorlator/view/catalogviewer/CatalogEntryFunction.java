package com.lorlator.view.catalogviewer;

import com.google.common.base.Function;
import com.lorlator.appl.Course;
import com.lorlator.appl.enablement.LearningSession;
import com.lorlator.appl.sessions.CatalogEntry;
import com.lorlator.appl.sessions.DisplayOptions;
import com.lorlator.core.ContextManager;
import com.lorlator.core.UserSession;
import com.lorlator.tree.NodeEntry;

import java.sql.Connection;
import java.util.Map;

/**
 * Turns a session below a learning program into its catalog entry, with the entries of its own sessions below.
 * The course of each session is taken from the map of courses by code when given, else loaded.
 */
public class CatalogEntryFunction implements Function<LearningSession, NodeEntry<CatalogEntry>> {
    private final boolean allowEnroll;
    private final UserSession userSession;
    private final Connection connection;
    private final ContextManager context;
    private final Map<String, Course> courses;
    private final DisplayOptions displayOptions;

    /**
     * The course map may be null or incomplete; the connection is then used to load courses one by
     * one.
     */
    public CatalogEntryFunction(boolean allowEnroll, UserSession userSession, Connection connection,
            ContextManager context, Map<String, Course> courses, DisplayOptions displayOptions) {
        this.allowEnroll = allowEnroll;
        this.userSession = userSession;
        this.connection = connection;
        this.context = context;
        this.courses = courses;
        this.displayOptions = displayOptions;
    }

    @Override
    public NodeEntry<CatalogEntry> apply(LearningSession session) {
        String code = session.getCourseCode();
        // A null map, or a code that is not in it, falls back to loading the course by its code.
        Course course = courses != null ? courses.get(code) : null;
        if (course == null) {
            course = Course.find(connection, code);
        }
        // The same map and display options are handed on with the session, so the entries below
        // use the same lookup.
        return CatalogEntryRenderer.createSelectionEntry(userSession, course, session, context, connection,
                allowEnroll, courses, displayOptions);
    }
}
