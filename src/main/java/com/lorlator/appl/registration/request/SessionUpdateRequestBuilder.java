/*
 * Collects the values of a session update request through chained with-methods, each of which
 * stores one value and returns this builder. build passes the builder to SessionUpdateRequest's
 * constructor, which copies every field into its final public fields. The fields are
 * package-private so that constructor can read them directly.
 */
package com.lorlator.appl.registration.request;

import com.lorlator.appl.course.CourseObject;
import com.lorlator.appl.transcript.LoadSource;
import com.lorlator.core.ContextManager;
import com.lorlator.core.SessionContext;

import java.sql.Connection;

/**
 * Builds a {@link SessionUpdateRequest}.
 */
public class SessionUpdateRequestBuilder {
    ContextManager context;
    Connection connection;
    SessionContext sessionContext;
    Object userProfile;
    CourseObject course;
    Object auditInfo;
    LoadSource source;
    /**
     * Remarks and notes default to an empty string rather than null; every other field stays null
     * unless its with-method is called.
     */
    String remarks = "";
    String notes = "";

    public SessionUpdateRequestBuilder withContext(ContextManager context) {
        this.context = context;
        return this;
    }

    public SessionUpdateRequestBuilder withConnection(Connection connection) {
        this.connection = connection;
        return this;
    }

    public SessionUpdateRequestBuilder withSessionContext(SessionContext sessionContext) {
        this.sessionContext = sessionContext;
        return this;
    }

    public SessionUpdateRequestBuilder withUserProfile(Object userProfile) {
        this.userProfile = userProfile;
        return this;
    }

    public SessionUpdateRequestBuilder withCourse(CourseObject course) {
        this.course = course;
        return this;
    }

    public SessionUpdateRequestBuilder withAuditInfo(Object auditInfo) {
        this.auditInfo = auditInfo;
        return this;
    }

    public SessionUpdateRequestBuilder withSource(LoadSource source) {
        this.source = source;
        return this;
    }

    public SessionUpdateRequestBuilder withRemarks(String remarks) {
        this.remarks = remarks;
        return this;
    }

    public SessionUpdateRequestBuilder withNotes(String notes) {
        this.notes = notes;
        return this;
    }

    /**
     * No field is checked here. Calling build again after more with-calls gives a separate request
     * that holds the later values.
     */
    public SessionUpdateRequest build() {
        return new SessionUpdateRequest(this);
    }
}
