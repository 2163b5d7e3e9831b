package com.lorlator.appl.goal;

import java.sql.Connection;

/** Finds goals for a goal service, on the connection of the request. */
public class GoalLookup {
    private final Connection connection;

    /**
     * Keeps the connection given; it neither opens nor closes it.
     */
    public GoalLookup(Connection connection) {
        this.connection = connection;
    }

}
