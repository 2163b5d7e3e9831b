package com.lorlator.store;

public class FileInfo {
}
