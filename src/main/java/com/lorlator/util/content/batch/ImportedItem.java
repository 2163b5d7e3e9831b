package com.lorlator.util.content.batch;

/** An item read by a batch import. */
public interface ImportedItem {
    /** The id the item is stored under. */
    String getItemId();
}
