package com.lorlator.tx.news;

import java.sql.SQLException;

/**
 * Serves a request of the news editor that needs no editor page, such as an asynchronous action.
 */
public interface NewsHandler {

    /**
     * Gets the whole news context; SQL failures propagate to the caller.
     */
    void handle(NewsContext context) throws SQLException;
}
