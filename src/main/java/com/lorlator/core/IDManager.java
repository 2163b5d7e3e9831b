package com.lorlator.core;

import java.sql.Connection;

/**
 * Gives the data access objects of one request new ids, from the sequence lorlator_ids.
 */
public class IDManager implements SessionContext {

    /** The database sequence the ids come from. */
    public static final String SEQUENCE = "lorlator_ids";

    /**
     * getSequence and getIdGenerator both return this same generator.
     */
    private final IdGenerator sequence;

    public IDManager(final Connection connection) {
        // Ids are drawn through the connection given here.
        this.sequence = new IdGenerator(connection, SEQUENCE);
    }

    public IdGenerator getSequence() {
        return sequence;
    }

    /** The id manager knows no user; a manager made from it for a session takes the session's user. */
    @Override
    public com.lorlator.appl.user.User2 getUser() {
        return null;
    }

    @Override
    public IdGenerator getIdGenerator() {
        return sequence;
    }

    public int nextId() {
        return sequence.nextId();
    }
}
