package com.lorlator.appl.transcript;

import java.sql.Connection;
import java.util.List;

/**
 * Writes the tracking records of the content nodes of new enrollments.
 */
public class TranscriptWriter {

    private final Connection connection;

    public TranscriptWriter(Connection connection) {
        this.connection = connection;
    }

    /**
     * Each node is inserted with its own statement. A failure stops at that node, and the rows
     * before it are left to the connection's transaction.
     */
    public void insertAll(List<TranscriptNode> nodes) {
        TranscriptNodeDao dao = new TranscriptNodeDao(connection);
        for (TranscriptNode node : nodes) {
            dao.insert(node);
        }
    }
}
