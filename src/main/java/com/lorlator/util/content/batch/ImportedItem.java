package com.lorlator.util.content.batch;

/** An item read by a batch import. */
public interface ImportedItem {
}
