package com.lorlator.appl.registration.request;

import com.lorlator.appl.course.CourseObject;
import com.lorlator.appl.transcript.LoadSource;
import com.lorlator.core.ContextManager;
import com.lorlator.core.SessionContext;

import java.sql.Connection;

/**
 * A request to save the changes of a course session: who makes it, through which course service,
 * from which source, with remarks and notes for the audit trail.
 */
public final class SessionUpdateRequest {
    /**
     * Every field is final and copied from the builder at construction, so later builder changes
     * do not reach this request.
     */
    public final ContextManager context;
    public final Connection connection;
    public final SessionContext sessionContext;
    public final Object userProfile;
    public final CourseObject course;
    public final Object auditInfo;
    public final LoadSource source;
    public final String remarks;
    public final String notes;

    /**
     * Package-private, so only classes in this package can create a request.
     */
    SessionUpdateRequest(SessionUpdateRequestBuilder b) {
        this.context = b.context;
        this.connection = b.connection;
        this.sessionContext = b.sessionContext;
        this.userProfile = b.userProfile;
        this.course = b.course;
        this.auditInfo = b.auditInfo;
        this.source = b.source;
        this.remarks = b.remarks;
        this.notes = b.notes;
    }
}
