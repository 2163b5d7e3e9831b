/*
 * Writes the progress rows of container nodes for a list of nodes in one JDBC batch on a
 * connection the caller owns, wrapping SQL errors in AppException.
 */
package com.lorlator.appl.transcript;

import com.lorlator.appl.AppException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

/**
 * Records the container nodes of the content packages of new enrollments.
 */
public class TranscriptRecorder {

    private final Connection connection;

    public TranscriptRecorder(Connection connection) {
        this.connection = connection;
    }

    public void insertAll(List<TranscriptContainerNode> nodes) {
        try (PreparedStatement ps = connection.prepareStatement(
                "INSERT INTO transcript_container (transcript_id, node_id, progress) VALUES (?, ?, ?)")) {
            for (TranscriptContainerNode node : nodes) {
                ps.setString(1, node.getTranscriptId());
                ps.setString(2, node.getNodeId());
                ps.setInt(3, node.getProgress());
                // Rows are only queued here. Nothing reaches the database until executeBatch runs
                // after the loop, and an empty list sends an empty batch.
                ps.addBatch();
            }
            ps.executeBatch();
        } catch (SQLException e) {
            throw new AppException(e);
        }
    }
}
