package com.lorlator.mekp.client.requestor;

/** Work on the client database that runs in one transaction; its result is returned when it commits. */
public interface MekpTxWrapper<T> {

    /**
     * Returning null looks the same to the caller as a failed, rolled-back transaction.
     */
    T onTransaction();
}
