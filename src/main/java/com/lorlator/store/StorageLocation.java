package com.lorlator.store;

public enum StorageLocation {
  CONTENT, FORUM, REPOSITORY, STYLES
}
