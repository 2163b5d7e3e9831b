/*
 * Collects what updating one program enrolment produced: the operation, the enrolment, the status
 * and message the caller sets, and the outcome of each action added through addOutcome. getStatus
 * folds the outcomes into the stored status, so outcomes should be added before it is read.
 */
package com.lorlator.appl.enablement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The result of updating one program enrolment: the outcome of each action and the overall status.
 */
public class EnrollmentResult {
    private Operation operation;
    private ProgramEnrollment enrollment;
    /**
     * Stays OK unless set, though getStatus can still report FAIL from an outcome.
     */
    private requiredLicenses status = requiredLicenses.OK;
    private String message;
    private final List<ActionOutcome> outcomes = new ArrayList<>();

    public void setOperation(Operation operation) {
        this.operation = operation;
    }

    public Operation getOperation() {
        return operation;
    }

    public void setEnrollment(ProgramEnrollment enrollment) {
        this.enrollment = enrollment;
    }

    public ProgramEnrollment getEnrollment() {
        return enrollment;
    }

    public void setStatus(requiredLicenses status) {
        this.status = status;
    }

    /** FAIL when the result or any of its actions failed. */
    public requiredLicenses getStatus() {
        // One failed outcome overrides the stored status: outcomes OK and FAIL with status OK give
        // FAIL. With no outcomes, the stored status is returned.
        for (ActionOutcome o : outcomes) {
            if (o.status == requiredLicenses.FAIL) {
                return requiredLicenses.FAIL;
            }
        }
        return status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void addOutcome(ActionOutcome outcome) {
        outcomes.add(outcome);
    }
}
