package com.lorlator.dao.appl.access;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.appl.rows.CacheItem;
import com.lorlator.appl.rows.EntryKind;
import com.lorlator.hierarchy.RowMapper;
import com.lorlator.util.BooleanFormat;

import java.sql.Connection;
import java.util.List;

/**
 * Data access for the items of the content store: documents and folders by key, name and path.
 */
public final class AccessDao {

  /**
   * MAPPER reads these columns by position 1 to 9, so the order here must stay in step with it.
   */
  private static final String COLUMNS = "SELECT item_key, path, parent_path, kind, owner_id, group_id, hidden, label,"
      + " modified_on FROM content_item";

  /**
   * EntryKind.valueOf throws IllegalArgumentException when kind holds a name the enum lacks.
   */
  private static final RowMapper<CacheItem> MAPPER = rs -> new CacheItem(rs.getString(1), rs.getString(2),
      rs.getString(3), EntryKind.valueOf(rs.getString(4)), rs.getString(5), rs.getString(6),
      BooleanFormat.parse(rs.getString(7)), rs.getString(8), rs.getTimestamp(9));

  private AccessDao() {
  }

  /** The item at the path, or null. */
  public static CacheItem find(Connection connection, String path) {
    return QueryRunner.queryForObject("AccessDao.find", connection, COLUMNS + " WHERE path = ?", MAPPER,
        new StringParam(path));
  }

  /** Whether an item is stored under the path. */
  public static boolean hasAccess(Connection connection, String path) {
    // A null path returns false without a query. Any item at the path counts, whatever its kind.
    return path != null && find(connection, path) != null;
  }

  /** The item with the key, or null. */
  public static CacheItem findByKey(Connection connection, String key) {
    return QueryRunner.queryForObject("AccessDao.findByKey", connection, COLUMNS + " WHERE item_key = ?", MAPPER,
        new StringParam(key));
  }

  /** The items with the label. */
  public static List<CacheItem> findByName(Connection connection, String label) {
    return QueryRunner.queryForList("AccessDao.findByName", connection, COLUMNS + " WHERE label = ? ORDER BY path",
        MAPPER, new StringParam(label));
  }

  /** The folder at the path, or null. */
  public static Folder getFolder(Connection connection, String path) {
    // There is no kind filter, so any item stored at the path yields a Folder.
    return QueryRunner.queryForObject("AccessDao.getFolder", connection,
        "SELECT path, omit_parent FROM content_item WHERE path = ?",
        rs -> new Folder(rs.getString(1), BooleanFormat.parse(rs.getString(2))), new StringParam(path));
  }

  /** A folder and whether its items take their permissions from the folder's parent. */
  public static final class Folder {
    public final String path;
    private final boolean omitParent;

    Folder(String path, boolean omitParent) {
      this.path = path;
      this.omitParent = omitParent;
    }

    public boolean isOmitParent() {
      return omitParent;
    }
  }

  /** The items in the folder at the path; with recursive also those in its subfolders. */
  public static List<CacheItem> getItems(Connection connection, String path, boolean recursive) {
    // Recursive matches every depth below the folder but not the folder itself: "/a" finds "/a/b"
    // and "/a/b/c", not "/ab". Otherwise only direct children by parent_path.
    if (recursive) {
      return QueryRunner.queryForList("AccessDao.getItemsBelow", connection,
          COLUMNS + " WHERE path LIKE ? ORDER BY path", MAPPER, new StringParam(path + "/%"));
    }
    return QueryRunner.queryForList("AccessDao.getItems", connection, COLUMNS + " WHERE parent_path = ? ORDER BY path",
        MAPPER, new StringParam(path));
  }
}
