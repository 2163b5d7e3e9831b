package com.lorlator.tx.catalog;

/**
 * Actions the session editor links to, with the code each is posted under.
 */
public enum TxGuard {
    /**
     * The code is the value the action is posted under; keep it stable.
     */
    DELETE("delete");

    private final String code;

    TxGuard(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
