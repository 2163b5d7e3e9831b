/*
 * Maps a catalog content item to a row of the content_item table. create inserts it under a fresh
 * random UUID; update rewrites only its href and run-time environment; load rebuilds an item from
 * its row. The public, mutable id is set by create and load and used by update's WHERE clause, so
 * update must follow one of them or an explicit assignment. The run-time environment is stored by
 * enum name and read back with valueOf. SQL failures are rethrown as AppException.
 */
package com.lorlator.appl.content;

import com.lorlator.appl.AppException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.UUID;

/**
 * A content item of the catalog: the resource it launches and how it is presented and tracked.
 */
public class ContentItem {

	/**
	 * Null until create, load or a caller assigns it; with a null id, update binds NULL in its
	 * WHERE clause, which matches no row in SQL.
	 */
	public String id;
	public final Resource contentObject;
	private final String title;
	private final boolean newWindow;
	private final boolean tracked;
	private final String language;
	private final String version;
	private final String keywords;
	private final boolean shared;
	private final String parentId;
	/**
	 * Not stored: create, update and load ignore it, and a loaded item starts with false.
	 */
	private boolean forceUpdate;

	public ContentItem(Resource contentObject, String title, boolean newWindow, boolean tracked, String language,
			String version, String keywords, boolean shared, String parentId) {
		this.contentObject = contentObject;
		this.title = title;
		this.newWindow = newWindow;
		this.tracked = tracked;
		this.language = language;
		this.version = version;
		this.keywords = keywords;
		this.shared = shared;
		this.parentId = parentId;
	}

	public Resource getContentObject() {
		return contentObject;
	}

	/** Whether the launcher stores the item again even when its module's item exists. */
	public boolean isForceUpdate() {
		return forceUpdate;
	}

	public void setForceUpdate(boolean forceUpdate) {
		this.forceUpdate = forceUpdate;
	}

	/** Stores the link and run-time environment of the item's resource under its id. */
	public void update(Connection connection) {
		try (PreparedStatement ps = connection.prepareStatement(
				"UPDATE content_item SET href = ?, run_time_environment = ? WHERE item_id = ?")) {
			ps.setString(1, contentObject.getHref());
			// A null environment is stored as SQL NULL; otherwise it is stored as the enum
			// constant's name, which load turns back into the constant with
			// RunTimeEnvironment.valueOf.
			ps.setString(2, contentObject.getRunTimeEnvironment() == null ? null : contentObject.getRunTimeEnvironment().name());
			ps.setString(3, id);
			ps.executeUpdate();
		} catch (SQLException e) {
			throw new AppException(e);
		}
	}

	public String getTitle() {
		return title;
	}

	/** Stores the item with a new id, owned by the user; returns the id. */
	public String create(Connection connection, Object owner, Object signature) {
		// Replaces any earlier id, so calling create twice inserts two rows and the object keeps
		// the second id.
		id = UUID.randomUUID().toString();
		try (PreparedStatement ps = connection.prepareStatement("INSERT INTO content_item (item_id, title, href,"
				+ " run_time_environment, test_id, new_window, tracked, language, version, keywords, shared, parent_id, owner_id)"
				+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)")) {
			ps.setString(1, id);
			ps.setString(2, title);
			ps.setString(3, contentObject.getHref());
			ps.setString(4, contentObject.getRunTimeEnvironment() == null ? null : contentObject.getRunTimeEnvironment().name());
			ps.setString(5, contentObject.getTestId());
			ps.setBoolean(6, newWindow);
			ps.setBoolean(7, tracked);
			ps.setString(8, language);
			ps.setString(9, version);
			ps.setString(10, keywords);
			ps.setBoolean(11, shared);
			ps.setString(12, parentId);
			// The owner is stored as its String.valueOf text, or NULL when absent.
			ps.setString(13, owner == null ? null : String.valueOf(owner));
			ps.executeUpdate();
		} catch (SQLException e) {
			throw new AppException(e);
		}
		return id;
	}

	/** The stored content item of the id, or null. */
	public static ContentItem load(Connection connection, String itemId) {
		try (PreparedStatement ps = connection.prepareStatement("SELECT title, href, run_time_environment, test_id,"
				+ " new_window, tracked, language, version, keywords, shared, parent_id FROM content_item WHERE item_id = ?")) {
			ps.setString(1, itemId);
			try (java.sql.ResultSet rs = ps.executeQuery()) {
				if (!rs.next()) {
					return null;
				}
				String environment = rs.getString(3);
				// The resource gets href, environment and test id from columns 2 to 4; its fourth
				// constructor argument stays null because the select reads no value for it. The
				// owner is not read back.
				ContentItem item = new ContentItem(new Resource(rs.getString(2),
						environment == null ? null : RunTimeEnvironment.valueOf(environment), rs.getString(4), null),
						rs.getString(1), rs.getBoolean(5), rs.getBoolean(6), rs.getString(7), rs.getString(8), rs.getString(9),
						rs.getBoolean(10), rs.getString(11));
				// Set after construction because the constructor takes no id.
				item.id = itemId;
				return item;
			}
		} catch (SQLException e) {
			throw new AppException(e);
		}
	}
}
