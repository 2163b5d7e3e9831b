package com.lorlator.appl.enablement;

/**
 * What a program update does with one course of an enrolled learner.
 */
public enum PendingActionType {
    /**
     * PendingAction.action holds one of these, or null before a type is chosen.
     */
    ACTION_UPDATE,
    ACTION_ENROLL,
    ACTION_REPORT_SHARED_TRANSCRIPT,
    ACTION_MARK_AS_DEACTIVATED
}
