package com.lorlator.appl.assignment;

import com.lorlator.appl.certification.CertificateBean;
import com.lorlator.appl.m.AssignmentInfo;

/**
 * The assignment of a user to a module session, with the objective (certification) it serves and the
 * certificate awarded for it, when known.
 */
public class SessionAssignment {

    private final String sessionId;
    private final String assignment;
    private final AssignmentInfo objective;
    private final CertificateBean certificate;

    public SessionAssignment(String sessionId, String assignment) {
        // Without an objective or certificate, objective() and certificate() return null.
        this(sessionId, assignment, null, null);
    }

    public SessionAssignment(String sessionId, String assignment, AssignmentInfo objective, CertificateBean certificate) {
        this.sessionId = sessionId;
        this.assignment = assignment;
        this.objective = objective;
        this.certificate = certificate;
    }

    public String getSessionId() {
        return sessionId;
    }

    /** The assignment: its info as loaded with it, else one that knows only the assignment's id. */
    public AssignmentInfo getAssignment() {
        // Never null. Without a loaded objective, a new info holding only the id is built on every
        // call.
        return objective != null ? objective : new AssignmentInfo(assignment, null, null);
    }

    public AssignmentInfo objective() {
        return objective;
    }

    public CertificateBean certificate() {
        return certificate;
    }
}
