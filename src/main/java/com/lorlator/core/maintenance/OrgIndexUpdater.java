package com.lorlator.core.maintenance;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;
import com.google.common.collect.SetMultimap;
import com.lorlator.A.jdbc.IntParam2;
import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.core.OrganizationManager;
import com.lorlator.core.index.IndexType;
import com.lorlator.core.index.SearchIndexes;
import com.lorlator.hierarchy.RowHandler;
import com.lorlator.model.ObjectType;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * Keeps the organization index (table org_index: the grantees of each administered organization by
 * permission slot) in step with the permissions of the administered organizations.
 */
public class OrgIndexUpdater {

	/**
	 * The only name joined into the SQL text. All values are bound as parameters.
	 */
	private static final String INDEX_TABLE = "org_index";

	private final OrganizationManager organizations;

	private final SearchIndexes indexes;

	private final Connection connection;

	/** An updater that brings the whole index in step with the permissions. */
	public OrgIndexUpdater(OrganizationManager organizations, Connection connection) {
		this.organizations = organizations;
		this.indexes = null;
		this.connection = connection;
	}

	/** An updater that writes the grantees of given organizations and marks the user index dirty. */
	public OrgIndexUpdater(SearchIndexes indexes, Connection connection) {
		this.organizations = null;
		this.indexes = indexes;
		this.connection = connection;
	}

	/**
	 * Rewrites the index entries of the organizations whose grantees differ from their permissions;
	 * entries of organizations that no longer exist are dropped.
	 *
	 * @return the keys of the changed organizations, under {@link ObjectType#ADMIN_ORGS}
	 */
	public Multimap<ObjectType, String> update() throws SQLException {
		SetMultimap<String, String> granted = load("SELECT object_key, slot, grantee_id FROM object_permission"
				+ " WHERE object_type = ?");
		SetMultimap<String, String> indexed = load("SELECT object_key, slot, grantee_id FROM " + INDEX_TABLE
				+ " WHERE object_type = ?");
		Multimap<ObjectType, String> changes = LinkedHashMultimap.create();
		// Keys found only in the index are added so their entries can be dropped.
		List<String> keys = new ArrayList<>(granted.keySet());
		for (String key : indexed.keySet()) {
			if (!granted.containsKey(key)) {
				keys.add(key);
			}
		}
		for (String key : keys) {
			// Compares the "slot|grantee" sets per key by content. A key missing from one side
			// reads as an empty set.
			if (Objects.equals(granted.get(key), indexed.get(key))) {
				continue;
			}
			// All slots of the key are cleared before the current grantees are written, so no
			// stale rows remain.
			delete(key, null);
			// A key whose organization is gone keeps no entries but is still reported as changed.
			if (organizations == null || organizations.getOrganization(connection, key) != null) {
				for (String entry : granted.get(key)) {
					int split = entry.indexOf('|');
					// The text before the first '|' is the slot. For example, "3|u42" gives slot 3
					// and grantee "u42".
					insert(ObjectType.ADMIN_ORGS, Integer.parseInt(entry.substring(0, split)), key, entry.substring(split + 1));
				}
			}
			changes.put(ObjectType.ADMIN_ORGS, key);
		}
		return changes;
	}

	/**
	 * Replaces the index entries of the keys in the slot: the i-th key gets the grantees of the i-th value
	 * (a collection of grantee ids); then the user index is marked dirty.
	 */
	public void update(ObjectType type, int slot, ImmutableList<?> keys, Collection<?> values) throws SQLException {
		// Keys and values are paired by position. Keys beyond the last value are cleared and get
		// no grantees. Extra values are ignored.
		Iterator<?> grantees = values.iterator();
		for (Object key : keys) {
			String objectKey = String.valueOf(key);
			delete(objectKey, slot);
			Object value = grantees.hasNext() ? grantees.next() : null;
			// A collection gives one row per element. A single value gives one row. Null leaves
			// the key's slot empty.
			if (value instanceof Collection) {
				for (Object grantee : (Collection<?>) value) {
					insert(type, slot, objectKey, String.valueOf(grantee));
				}
			} else if (value != null) {
				insert(type, slot, objectKey, String.valueOf(value));
			}
		}
		// Marked once after all keys are written.
		if (indexes != null) {
			indexes.markDirty(IndexType.USER);
		}
	}

	/** The "slot|grantee" entries by organization key. */
	private SetMultimap<String, String> load(String sql) {
		// Keeps row order. A repeated slot and grantee pair for the same key is stored once.
		SetMultimap<String, String> entries = LinkedHashMultimap.create();
		// A NULL slot reads as 0.
		QueryRunner.query("OrgIndexUpdater.load", connection, sql,
				(RowHandler) rs -> entries.put(rs.getString(1), rs.getInt(2) + "|" + rs.getString(3)),
				new StringParam(ObjectType.ADMIN_ORGS.getCode()));
		return entries;
	}

	private void delete(String key, Integer slot) {
		// A null slot deletes every slot of the key.
		if (slot == null) {
			QueryRunner.update("OrgIndexUpdater.delete", connection, "DELETE FROM " + INDEX_TABLE
					+ " WHERE object_type = ? AND object_key = ?", new StringParam(ObjectType.ADMIN_ORGS.getCode()),
					new StringParam(key));
		} else {
			QueryRunner.update("OrgIndexUpdater.deleteSlot", connection, "DELETE FROM " + INDEX_TABLE
					+ " WHERE object_type = ? AND object_key = ? AND slot = ?",
					new StringParam(ObjectType.ADMIN_ORGS.getCode()), new StringParam(key), new IntParam2(slot));
		}
	}

	private void insert(ObjectType type, int slot, String key, String grantee) {
		QueryRunner.update("OrgIndexUpdater.insert", connection, "INSERT INTO " + INDEX_TABLE
				+ " (object_type, slot, object_key, grantee_id) VALUES (?, ?, ?, ?)", new StringParam(type.getCode()),
				new IntParam2(slot), new StringParam(key), new StringParam(grantee));
	}
}
