package com.lorlator.appl;

/**
 * Status and kind codes shared by the catalog: the states of an approval step (first, in the order
 * their labels are listed), the association of job profiles, the kind of a resource booking, how a
 * field is guarded, the category of the user services and the enrollment actions
 * (withdraw, substitute) of a course view. Also holds the guard state that loops of
 * some services check.
 */
public enum TxGuard {
    PENDING("P"),
    APPROVED("A"),
    REJECTED("R"),
    SKIPPED("S"),
    WAITING("W"),
    CANCELLED("C"),
    ESCALATED("E"),
    ASSOCIATED("AS"),
    UNASSOCIATED("UN"),
    ALL("AL"),
    TRAINING_RESOURCE_BOOKING("TRB"),
    ALWAYS_DISABLED("AD"),
    DYNAMIC("DY"),
    HIDDEN("HI"),
    USER_ACTIONS("UA"),
    WITHDRAW("WD"),
    SUBSTITUTE("SB");

    /**
     * Starts as an empty array, not null. setState may store null, and it keeps the array as
     * passed, without a copy.
     */
    private static int[] state = new int[0];

    public final String code;

    TxGuard(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /** The constant with the stored code; null for no code. */
    public static TxGuard fromCode(String code) {
        if (code == null) {
            return null;
        }
        // Linear scan, and the first match wins, so codes must stay unique.
        for (TxGuard g : values()) {
            if (g.code.equals(code)) {
                return g;
            }
        }
        // Codes are case-sensitive. E.g. "X" or "p" throws here, while a null code gives null.
        throw new IllegalArgumentException("Unknown code " + code);
    }

    /** The guard state; loops stop after their first pass when it is null. */
    public static int[] checkState() {
        return state;
    }

    public static void setState(int[] newState) {
        state = newState;
    }
}
