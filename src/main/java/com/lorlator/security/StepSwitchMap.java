package com.lorlator.security;

/**
 * An object whose changes the security context follows: its id and the kind of transaction
 * that changes it.
 */
public interface StepSwitchMap {

    String getId();

    TransactionType getTransactionType();
}
