package com.lorlator.custom.fresenius.importer.document;

import com.lorlator.appl.catalog.CourseSession;
import com.netdimensions.custom.fr.course.SessionType;

import org.apache.commons.collections4.Predicate;

/** Matches the session of a module that has the code of a session of the imported document. */
class SessionCodeMatcher implements Predicate<CourseSession> {
    private final String code;

    SessionCodeMatcher(DocumentImporter importer, SessionType sessionType) {
        this.code = sessionType.getCode();
    }

    @Override
    public boolean evaluate(CourseSession session) {
        // A null session or a session type without a code never matches. Codes are compared
        // exactly, so case counts.
        return session != null && code != null && code.equals(session.getSessionCode());
    }
}
