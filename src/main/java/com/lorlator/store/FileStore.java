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
}
