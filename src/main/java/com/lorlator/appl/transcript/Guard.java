package com.lorlator.appl.transcript;

import com.lorlator.appl.AppException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Records the cluster (non-leaf) nodes of a content organization that a user's tracking covers.
 */
public class Guard {

    private final Connection conn;

    public Guard(Connection conn) {
        this.conn = conn;
    }

    /** Records the node as a cluster node of the user's tracking. */
    public void addClusterNode(String userId, String nodeId) {
        // Inserts without checking for an existing row, so whether a repeated pair fails depends
        // on the table's keys. SQL errors are rethrown unchecked as AppException.
        try (PreparedStatement ps = conn.prepareStatement(
                "INSERT INTO transcript_cluster_node (user_id, node_id) VALUES (?, ?)")) {
            ps.setString(1, userId);
            ps.setString(2, nodeId);
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new AppException(e);
        }
    }
}
