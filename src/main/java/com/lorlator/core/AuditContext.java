package com.lorlator.core;

/** Where a change comes from, as recorded with it: the id of the session it is made in; null for the system. */
public final class AuditContext {

    /**
     * Final and set once, so an instance can be shared between threads.
     */
    private final String source;

    public AuditContext(final String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }
}
