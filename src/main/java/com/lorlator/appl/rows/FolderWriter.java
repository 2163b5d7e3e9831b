package com.lorlator.appl.rows;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.appl.cache.CourseCatalog;
import com.lorlator.dao.appl.access.AccessDao;
import com.lorlator.util.BooleanFormat;

import java.sql.Connection;
import java.sql.Timestamp;

/** Writes the folders of the document repository. */
public class FolderWriter {

  /** The path of the item with the key (the parent of new entries); the root of the area without a key. */
  static String parentPath(Connection connection, String area, String parentKey) {
	CacheItem parent = parentKey == null ? null : AccessDao.findByKey(connection, parentKey);
	// A null or unknown key gives the area root; for example area docs gives /docs.
	return parent != null ? parent.path : "/" + area;
  }

  /**
   * Creates the folder with the key and label below the folder with the parent key (the root of the area when
   * none), owned by the user of the key's group; the catalog's cached modules are dropped, their folders changed.
   */
  public static void create(Connection connection, String area, String key, String label, String parentKey,
	  String group, CourseCatalog catalog) {
	String parentPath = parentPath(connection, area, parentKey);
	QueryRunner.executeUpdate("FolderWriter.create", connection,
		"INSERT INTO content_item (item_key, label, kind, path, parent_path, owner_id, group_id, hidden, modified_on)"
			+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)",
		new Object[] {key, label, EntryKind.FOLDER.name(), parentPath + "/" + label, parentPath, key, group,
			BooleanFormat.format(false), new Timestamp(System.currentTimeMillis())});
	// The catalog is optional; without one, cached modules are left as they are.
	if (catalog != null) {
	  catalog.invalidate(com.lorlator.appl.cache.CacheKind.LEARNING_OBJECT);
	}
  }
}
