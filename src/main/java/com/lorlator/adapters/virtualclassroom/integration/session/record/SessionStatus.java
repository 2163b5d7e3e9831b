package com.lorlator.adapters.virtualclassroom.integration.session.record;

/**
 * The status of a virtual classroom session as the meeting service reports it (by label), with the
 * enrolment status code of the session it gives.
 */
public enum SessionStatus {
    ACTIVE("ACTIVE", 0),
    /**
     * Labels differ from the constant names: PENDING maps here. Match by label with fromLabel, not
     * with valueOf.
     */
    ACTIVE_AND_PENDING_APPROVAL("PENDING", 1),
    CLOSED("CLOSED", 4),
    CANCELLED("CANCELLED", 6);

    private final String label;
    private final int value;

    SessionStatus(String label, int value) {
        this.label = label;
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    /** The enrolment status code of the session. */
    public int getValue() {
        return value;
    }

    /** The status of the label (any case), or null when the label is unknown. */
    public static SessionStatus fromLabel(String label) {
        if (label != null) {
            for (SessionStatus status : values()) {
                // The label is trimmed and compared ignoring case, so " closed " gives CLOSED.
                if (status.label.equalsIgnoreCase(label.trim())) {
                    return status;
                }
            }
        }
        return null;
    }

    /**
     * True exactly when fromLabel finds a status. Null is not valid.
     */
    public static boolean isValid(String label) {
        return fromLabel(label) != null;
    }
}
