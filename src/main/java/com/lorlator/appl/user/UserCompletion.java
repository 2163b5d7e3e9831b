package com.lorlator.appl.user;

import java.sql.Timestamp;

/** A user's completion of an item: the completion value recorded and when it expires. */
public class UserCompletion {
    private final String completion;
    private final Timestamp expiryDate;

    public UserCompletion(String completion, Timestamp expiryDate) {
        this.completion = completion;
        this.expiryDate = expiryDate;
    }

    public String getCompletion() {
        return completion;
    }

    /**
     * Returns the stored Timestamp itself, so changing it changes this completion.
     */
    public Timestamp getExpiryDate() {
        return expiryDate;
    }
}
