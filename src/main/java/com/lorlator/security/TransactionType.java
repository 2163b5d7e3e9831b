package com.lorlator.security;

/**
 * The kind of object an activity log record is about.
 */
public enum TransactionType {
    /**
     * APPROVAL_QUEUE_STEP is the type recorded for approval steps.
     */
    TX, JOB_PROFILE, TRANSCRIPT, SUBSCRIPTION, APPROVAL_QUEUE_STEP
}
