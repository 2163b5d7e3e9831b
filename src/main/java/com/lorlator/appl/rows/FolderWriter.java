package com.lorlator.appl.rows;

public class FolderWriter {
}
