package com.lorlator.util;

/** The request or transaction an access decision is made in, handed to the services that decide. */
public final class AccessHelper {
    private final Object source;

    private AccessHelper(Object source) {
        this.source = source;
    }

    /**
     * from and of are the same: each call wraps the object as it is, null included, without
     * checking its type.
     */
    public static AccessHelper from(Object requestOrContext) {
        return new AccessHelper(requestOrContext);
    }

    public static AccessHelper of(Object requestOrContext) {
        return new AccessHelper(requestOrContext);
    }

    /** The request or transaction context. */
    public Object getSource() {
        return source;
    }
}
