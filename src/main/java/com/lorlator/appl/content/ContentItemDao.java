/*
 * Reads one content_item row by id into a ContentItem, with the same columns and mapping as
 * ContentItem.load. Unlike that method, it throws AppException when no row matches instead of
 * returning null. The connection is supplied by the caller and is not closed here.
 */
package com.lorlator.appl.content;

import com.lorlator.appl.AppException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Loads content items.
 */
public class ContentItemDao {

	private final Connection connection;

	public ContentItemDao(Connection connection) {
		this.connection = connection;
	}

	public ContentItem load(String itemId) {
		try (PreparedStatement ps = connection.prepareStatement("SELECT title, href, run_time_environment, test_id,"
				+ " new_window, tracked, language, version, keywords, shared, parent_id FROM content_item WHERE item_id = ?")) {
			ps.setString(1, itemId);
			try (ResultSet rs = ps.executeQuery()) {
				if (!rs.next()) {
					// The message carries the missing id so the failure can be traced to its item.
					throw new AppException("No content item " + itemId);
				}
				// A null environment column stays null instead of going through valueOf, which
				// would throw on null.
				String env = rs.getString(3);
				Resource resource = new Resource(rs.getString(2), env == null ? null : RunTimeEnvironment.valueOf(env),
						rs.getString(4), null);
				ContentItem item = new ContentItem(resource, rs.getString(1), rs.getBoolean(5), rs.getBoolean(6), rs.getString(7),
						rs.getString(8), rs.getString(9), rs.getBoolean(10), rs.getString(11));
				item.id = itemId;
				return item;
			}
		} catch (SQLException e) {
			throw new AppException(e);
		}
	}
}
