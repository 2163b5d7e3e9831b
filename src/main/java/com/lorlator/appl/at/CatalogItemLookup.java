package com.lorlator.appl.at;


/**
 * Finds the catalog items that can be ordered, by code.
 */
public interface CatalogItemLookup {
    /** The item of the code, or null. */
    CatalogItem getItem(String code);
}
