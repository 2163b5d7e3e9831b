package com.lorlator.appl.curriculum;

import com.lorlator.appl.enablement.BaseItem;
import com.lorlator.appl.catalog.CourseSession;

import java.util.ArrayList;
import java.util.List;

/**
 * A curriculum: a course whose sessions are taken in order.
 */
public class CurriculumCourse extends BaseItem {
    private final List<CourseSession> orderedSessions = new ArrayList<>();

    /** The session at the given position, or null. */
    public CourseSession getSession(int index) {
        // Positions follow the order the sessions were added. Out-of-range positions, negative
        // ones included, give null instead of throwing.
        return index >= 0 && index < orderedSessions.size() ? orderedSessions.get(index) : null;
    }

    public void addSession(CourseSession session) {
        orderedSessions.add(session);
    }
}
