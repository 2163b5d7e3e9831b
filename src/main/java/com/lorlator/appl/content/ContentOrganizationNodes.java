/*
 * Holds one level of a content organization's tree as an ordered list of nodes, each carrying its
 * own ContentOrganizationNodes of children. Lookup, removal, item listing, HTML and transcript
 * output and activity reports all recurse through that tree. loadRootNodes reads an organization's
 * content_node rows in sequence order, groups them by parent id and rebuilds the tree depth-first
 * from the root group; persist writes the tree back as one JDBC batch with each node's parent id
 * and position. Database failures become AppException.
 */
package com.lorlator.appl.content;

import com.lorlator.appl.AppException;
import com.lorlator.b.a.SequencingControl;
import com.lorlator.b.a.Tracker;
import com.lorlator.core.CopyTarget;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.ecs.Element;
import org.apache.ecs.html.LI;
import org.apache.ecs.html.UL;

/**
 * The nodes of one level of a content organization, each with its subtree.
 */
public class ContentOrganizationNodes {

	/**
	 * Shared by the insert and the select, so their column positions agree: loadRootNodes reads
	 * id, parent, item, title and sequencing at indices 1 to 5 in this order.
	 */
	private static final String NODE_COLUMNS = "node_id, parent_node_id, item_id, title, sequencing";

	/**
	 * The given list is kept as is, so delNode removes from the caller's list.
	 */
	private final List<ContentOrganizationNode> nodes;

	public ContentOrganizationNodes(List<ContentOrganizationNode> nodes) {
		this.nodes = nodes;
	}

	/** The ids of the nodes of this level. */
	public List<String> getNodeIdList() {
		List<String> ids = new ArrayList<>();
		for (ContentOrganizationNode n : nodes) {
			ids.add(n.getNodeId());
		}
		return ids;
	}

	/** The node with the id anywhere below this level, or null. */
	public ContentOrganizationNode getNode(String nodeId) {
		for (ContentOrganizationNode n : nodes) {
			// Depth-first pre-order: a node's own id is checked before its subtree, and earlier
			// siblings' subtrees before later siblings. With duplicate ids, the first found wins.
			if (n.getNodeId().equals(nodeId)) {
				return n;
			}
			ContentOrganizationNode found = n.getChildNodes().getNode(nodeId);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The node whose children hold the node with the id, or null for nodes of this level. */
	public ContentOrganizationNode getParentNode(String nodeId) {
		for (ContentOrganizationNode n : nodes) {
			// A match among n's direct children returns n. Ids of this level are in no child list
			// here, so they give null.
			if (n.getChildNodes().getNodeIdList().contains(nodeId)) {
				return n;
			}
			ContentOrganizationNode found = n.getChildNodes().getParentNode(nodeId);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Removes the node (with its subtree); false when it is not below this level. */
	public boolean delNode(ContentOrganizationNode node) {
		// ContentOrganizationNode does not override equals, so only that same instance is removed;
		// its subtree goes with it.
		if (nodes.remove(node)) {
			return true;
		}
		for (ContentOrganizationNode n : nodes) {
			if (n.getChildNodes().delNode(node)) {
				return true;
			}
		}
		return false;
	}

	/** The content items of the leaves in document order. */
	public List<String> getPreorderedContentItemIds() {
		List<String> result = new ArrayList<>();
		for (ContentOrganizationNode n : nodes) {
			// Any node with an item id is listed before the items of its own children, which gives
			// pre-order.
			if (n.getItemId() != null) {
				result.add(n.getItemId());
			}
			result.addAll(n.getChildNodes().getPreorderedContentItemIds());
		}
		return result;
	}

	/** The tree as nested HTML lists of node titles. */
	public Element toElement() {
		UL list = new UL();
		for (ContentOrganizationNode n : nodes) {
			// The node id stands in when the title is null.
			LI item = new LI().addElement(n.getTitle() == null ? n.getNodeId() : n.getTitle());
			// Leaves get no nested list, because isLeaf means an empty child list.
			if (!n.isLeaf()) {
				item.addElement(n.getChildNodes().toElement());
			}
			list.addElement(item);
		}
		return list;
	}

	/** Appends a table row with the title and the learner's record of each leaf, in document order. */
	public void appendTranscriptDetails(Object context, Connection connection, Object permissions, StringBuilder out,
			java.util.Locale locale, boolean neverPreview, String languageCode, Map<String, ?> aiccRecords, Object calendar,
			Object entities, boolean printNotes, Map<?, ?> transcripts, String location) {
		for (ContentOrganizationNode n : nodes) {
			if (n.isLeaf()) {
				// The record is looked up by node id; a leaf without one gets an empty cell.
				Object record = transcripts.get(n.getNodeId());
				out.append("<tr><td>").append(escape(n.getTitle())).append("</td><td>")
						.append(record == null ? "" : escape(String.valueOf(record))).append("</td></tr>");
			} else {
				n.getChildNodes().appendTranscriptDetails(context, connection, permissions, out, locale, neverPreview,
						languageCode, aiccRecords, calendar, entities, printNotes, transcripts, location);
			}
		}
	}

	private static String escape(String text) {
		// "&" is replaced first so the entities made by the later replacements are not escaped
		// again: "<" becomes "&lt;", not "&amp;lt;".
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** The learner's attempts at the leaves of this level and below, in the comparator's order. */
	public List<ActivityAttempt> activities(Connection connection, String userId, String status,
			Comparator<ContentOrganizationNode> order) {
		List<ContentOrganizationNode> leaves = new ArrayList<>();
		// Leaves are flattened before sorting, so the comparator orders them across all levels,
		// not within each level.
		collectLeaves(leaves);
		Collections.sort(leaves, order);
		List<ActivityAttempt> result = new ArrayList<>();
		// One statement is prepared once and rebound for each leaf.
		try (PreparedStatement ps = connection.prepareStatement(
				"SELECT attempt_count, status FROM activity_attempt WHERE node_id = ? AND user_id = ?")) {
			for (ContentOrganizationNode n : leaves) {
				ps.setString(1, n.getNodeId());
				ps.setString(2, userId);
				try (ResultSet rs = ps.executeQuery()) {
					// Only the first row of a leaf is read. A leaf with no row is left out, and so
					// is one whose status differs from a non-null filter; a null filter keeps all.
					if (rs.next() && (status == null || status.equals(rs.getString(2)))) {
						result.add(new ActivityAttempt(n.getNodeId(), n.getTitle(), rs.getInt(1), rs.getString(2)));
					}
				}
			}
		} catch (SQLException e) {
			throw new AppException(e);
		}
		return result;
	}

	private void collectLeaves(List<ContentOrganizationNode> leaves) {
		for (ContentOrganizationNode n : nodes) {
			if (n.isLeaf()) {
				leaves.add(n);
			} else {
				n.getChildNodes().collectLeaves(leaves);
			}
		}
	}

	/** Stores the tree as the nodes of the organization version; the updater sees the organization first. */
	public void persist(CopyTarget target, String organizationId, ContentUpdater updater, ContentOrganization organization) {
		// The updater is told before any row is inserted, so it is called even if the insert then
		// fails.
		updater.updated(organization);
		try (PreparedStatement ps = target.conn.prepareStatement("INSERT INTO content_node (organization_id, "
				+ NODE_COLUMNS + ", sequence) VALUES (?, ?, ?, ?, ?, ?, ?)")) {
			// Top-level nodes get a null parent; each recursive call binds its parent node's id.
			insert(ps, organizationId, null);
			ps.executeBatch();
		} catch (SQLException e) {
			throw new AppException(e);
		}
	}

	private void insert(PreparedStatement ps, String organizationId, String parentId) throws SQLException {
		for (int i = 0; i < nodes.size(); i++) {
			ContentOrganizationNode n = nodes.get(i);
			ps.setString(1, organizationId);
			ps.setString(2, n.getNodeId());
			ps.setString(3, parentId);
			ps.setString(4, n.getItemId());
			ps.setString(5, n.getTitle());
			// Sequencing is written as null, so after a round trip loadRootNodes gives every node
			// a default SequencingControl.
			ps.setString(6, null);
			// Position within its own level, restarting at 0 for each child list. loadRootNodes
			// sorts all rows by sequence and groups them by parent, which keeps each level's
			// order: children A, B get 0, 1, as the root nodes do.
			ps.setInt(7, i);
			ps.addBatch();
			// Children are batched right after their parent, depth-first.
			n.getChildNodes().insert(ps, organizationId, n.getNodeId());
		}
	}

	/** Loads the node tree of an organization. */
	public static ContentOrganizationNodes loadRootNodes(Connection connection, String organizationId) {
		Map<String, List<String[]>> byParent = new LinkedHashMap<>();
		try (PreparedStatement ps = connection.prepareStatement(
				"SELECT " + NODE_COLUMNS + " FROM content_node WHERE organization_id = ? ORDER BY sequence")) {
			ps.setString(1, organizationId);
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					String parent = rs.getString(2);
					// A null parent is keyed as "", the key build starts from for root nodes.
					byParent.computeIfAbsent(parent == null ? "" : parent, k -> new ArrayList<>())
							.add(new String[] {rs.getString(1), rs.getString(3), rs.getString(4), rs.getString(5)});
				}
			}
		} catch (SQLException e) {
			throw new AppException(e);
		}
		return build(connection, byParent, "");
	}

	private static ContentOrganizationNodes build(Connection connection, Map<String, List<String[]>> byParent, String parent) {
		List<ContentOrganizationNode> level = new ArrayList<>();
		for (String[] row : byParent.getOrDefault(parent, Collections.emptyList())) {
			// A non-null sequencing value is loaded through Tracker; a null one gives a default
			// SequencingControl.
			SequencingControl sequencing = row[3] == null ? new SequencingControl() : Tracker.create(connection, null).load(row[3]);
			// Children are built from the rows keyed by this node's own id; rows whose parent
			// matches no loaded node are never reached.
			level.add(new ContentOrganizationNode(row[0], row[1], row[2], sequencing, build(connection, byParent, row[0])));
		}
		return new ContentOrganizationNodes(level);
	}

	/** The content items of the organizations of a package. */
	public static List<String> loadItemIDs(Connection connection, String packageId) {
		List<String> result = new ArrayList<>();
		// Without DISTINCT or ORDER BY, an item used by several nodes appears once per node, in
		// the order the database returns rows.
		try (PreparedStatement ps = connection.prepareStatement("SELECT n.item_id FROM content_node n, content_organization o"
				+ " WHERE n.organization_id = o.organization_id AND o.package_id = ? AND n.item_id IS NOT NULL")) {
			ps.setString(1, packageId);
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					result.add(rs.getString(1));
				}
			}
		} catch (SQLException e) {
			throw new AppException(e);
		}
		return result;
	}
}
