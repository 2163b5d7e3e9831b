package com.lorlator.appl.content;

import com.lorlator.appl.AppException;
import com.lorlator.b.a.SequencingControl;
import com.lorlator.jdbc.DbContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.UUID;

/**
 * A node of a content organization: an item (leaf) that launches a content item, or a cluster of
 * child nodes.
 */
public class ContentOrganizationNode implements Navigable {

	private final String nodeId;
	private final String itemId;
	private final String title;
	private final SequencingControl sequencing;
	private final ContentOrganizationNodes childNodes;

	public ContentOrganizationNode(String nodeId, String itemId, String title, SequencingControl sequencing,
			ContentOrganizationNodes childNodes) {
		this.nodeId = nodeId;
		this.itemId = itemId;
		this.title = title;
		this.sequencing = sequencing;
		this.childNodes = childNodes;
	}

	@Override
	public String getNodeId() {
		return nodeId;
	}

	/** The content item the node launches (null for clusters). */
	public String getItemId() {
		return itemId;
	}

	public String getTitle() {
		return title;
	}

	/** Starts a content session of the node's item for the holder; returns the session id. */
	public String createContentSession(Connection connection, DbContext db, String audience, String holder,
			Timestamp started) {
		// Every call makes a new random id, so each call starts a separate session row.
		String sessionId = UUID.randomUUID().toString();
		try (PreparedStatement ps = connection.prepareStatement("INSERT INTO content_session"
				+ " (session_id, node_id, item_id, audience, holder, started) VALUES (?, ?, ?, ?, ?, ?)")) {
			ps.setString(1, sessionId);
			ps.setString(2, nodeId);
			// For a cluster node the item id is null and is stored as null.
			ps.setString(3, itemId);
			ps.setString(4, audience);
			ps.setString(5, holder);
			ps.setTimestamp(6, started);
			ps.executeUpdate();
		} catch (SQLException e) {
			throw new AppException(e);
		}
		return sessionId;
	}

	@Override
	public SequencingControl getSequencing() {
		return sequencing;
	}

	@Override
	public boolean isLeaf() {
		// Only children count: a node with an item id but with children is not a leaf. childNodes
		// must be non-null even for leaves.
		return childNodes.getNodeIdList().isEmpty();
	}

	@Override
	public ContentOrganizationNodes getChildNodes() {
		return childNodes;
	}
}
