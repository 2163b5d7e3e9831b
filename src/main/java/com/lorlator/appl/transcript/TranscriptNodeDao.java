/*
 * Loads and stores transcript_node rows as TranscriptNode objects over one connection the caller
 * supplies and keeps open. Reads go through a single query helper that appends a WHERE fragment to
 * the shared column list and binds one string parameter. Inserts write one row per call. SQL
 * errors come back wrapped in AppException.
 */
package com.lorlator.appl.transcript;

import com.lorlator.appl.AppException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes the tracking records of content nodes.
 */
public class TranscriptNodeDao {

    /**
     * The column order here fixes the indexes 1 to 4 that query reads back.
     */
    private static final String SELECT =
            "SELECT content_id, node_id, transcript_id, content_session_id FROM transcript_node WHERE ";

    private final Connection conn;

    public TranscriptNodeDao(Connection conn) {
        this.conn = conn;
    }

    public void insert(TranscriptNode node) {
        try (PreparedStatement ps = conn.prepareStatement(
                "INSERT INTO transcript_node (content_id, node_id, transcript_id, content_session_id) VALUES (?, ?, ?, ?)")) {
            ps.setString(1, node.getContentId());
            ps.setString(2, node.getNodeId());
            ps.setString(3, node.getTranscriptId());
            ps.setString(4, node.getContentSessionId());
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new AppException(e);
        }
    }

    public List<TranscriptNode> findNodes(String contentId) {
        return query("content_id = ?", contentId);
    }

    /** The user's tracking records by node id. */
    public Map<String, TranscriptNode> loadByUser(String userId) {
        Map<String, TranscriptNode> result = new LinkedHashMap<>();
        // If several of the user's transcripts hold the same node id, the map keeps the last row
        // read under the position of its first appearance.
        for (TranscriptNode n : query("transcript_id IN (SELECT transcript_id FROM transcript WHERE user_id = ?)", userId)) {
            result.put(n.getNodeId(), n);
        }
        return result;
    }

    /**
     * The fragment must contain exactly one placeholder, since only index 1 is bound.
     */
    private List<TranscriptNode> query(String where, String param) {
        List<TranscriptNode> result = new ArrayList<>();
        try (PreparedStatement ps = conn.prepareStatement(SELECT + where)) {
            ps.setString(1, param);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    TranscriptNode n = new TranscriptNode(rs.getString(1), rs.getString(2), rs.getString(3));
                    // The session id is not a constructor argument, so it is set after
                    // construction.
                    n.setContentSessionId(rs.getString(4));
                    result.add(n);
                }
            }
        } catch (SQLException e) {
            throw new AppException(e);
        }
        return result;
    }
}
