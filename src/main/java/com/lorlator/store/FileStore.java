package com.lorlator.store;

public class FileStore {
}
