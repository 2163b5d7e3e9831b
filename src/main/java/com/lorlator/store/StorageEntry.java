package com.lorlator.store;

public class StorageEntry {
}
