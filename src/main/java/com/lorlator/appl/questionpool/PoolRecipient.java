/*
 * Mutable pair of a pool id and a recipient key; the id is 0 and the key null until their setters
 * are called.
 */
package com.lorlator.appl.questionpool;

public class PoolRecipient {

    private int poolId = 0;
    private String recipientKey;

    public int getPoolId() {
        return poolId;
    }

    public void setPoolId(int poolId) {
        this.poolId = poolId;
    }

    public String getRecipientKey() {
        return recipientKey;
    }

    public void setRecipientKey(String recipientKey) {
        this.recipientKey = recipientKey;
    }
}
