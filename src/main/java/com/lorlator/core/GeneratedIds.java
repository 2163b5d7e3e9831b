package com.lorlator.core;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/** New ids of forum contents and messages, drawn from the database sequences content_seq and message_seq. */
public class GeneratedIds {

    private final Connection connection;

    public GeneratedIds(Connection connection) {
        this.connection = connection;
    }

    /** A new id for a stored content. */
    public long getContentId() {
        return next("SELECT nextval('content_seq')");
    }

    /** A new id for a message. */
    public int getMessageId() {
        // The cast keeps only the low 32 bits, so sequence values above 2147483647 come out
        // wrapped.
        return (int) next("SELECT nextval('message_seq')");
    }

    private long next(String sql) {
        try (PreparedStatement ps = connection.prepareStatement(sql); ResultSet rs = ps.executeQuery()) {
            // A query that yields no row throws, with the SQL as the message.
            if (!rs.next()) {
                throw new IllegalStateException(sql);
            }
            return rs.getLong(1);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
