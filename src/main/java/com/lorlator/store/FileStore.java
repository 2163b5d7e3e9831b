package com.lorlator.store;

import com.google.common.io.ByteSource;

import java.util.Set;

/** Stores the files of the application's objects at their locations. */
public interface FileStore {

  /** Stores the content as the file of the owner at the location. */
  void save(StorageLocation location, String ownerId, String fileName, ByteSource content);

  /** Deletes the file or folder of the URL. */
  void deleteAt(String url);

  /** Deletes the folders of the owners at the location. */
  void deleteFolders(Set<String> ownerIds, StorageLocation location);

  /**
   * Stores the file below the storage root (under the area and file key) and enters it in the repository as an
   * entry of the kind with the key and label below the folder with the parent key (the root of the area when none),
   * owned by the user, in the version and language given.
   */
  static void store(java.sql.Connection connection, String area, String key, String label, String parentKey,
	  com.lorlator.appl.rows.EntryKind kind, String group, java.io.File file, String fileKey, boolean hidden,
	  java.sql.Timestamp modified, String ownerId, String storageRoot, int version, java.util.Locale locale)
	  throws java.io.IOException {
	java.io.File target = new java.io.File(new java.io.File(storageRoot, area), fileKey);
	// mkdirs returns false without throwing when the folders exist or cannot be made, so a failure
	// shows up at the copy.
	target.getParentFile().mkdirs();
	// An existing file under the same key is overwritten.
	java.nio.file.Files.copy(file.toPath(), target.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
	com.lorlator.appl.rows.CacheItem parent = parentKey == null ? null
		: com.lorlator.dao.appl.access.AccessDao.findByKey(connection, parentKey);
	// Without a parent key the entry goes under /area; for example, area docs and label a.pdf give
	// the path /docs/a.pdf.
	String parentPath = parent != null ? parent.path : "/" + area;
	// The file is copied before the row is inserted, so a failing insert leaves the copied file in
	// place. The version is stored as text.
	com.lorlator.A.jdbc.QueryRunner.executeUpdate("FileStore.store", connection,
		"INSERT INTO content_item (item_key, label, kind, path, parent_path, href, owner_id, group_id, hidden,"
			+ " modified_on, version, language) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
		new Object[] {key, label, kind.name(), parentPath + "/" + label, parentPath, area + "/" + fileKey, ownerId,
			group, com.lorlator.util.BooleanFormat.format(hidden), modified, String.valueOf(version),
			locale == null ? null : locale.toLanguageTag()});
  }
}
