package com.lorlator.dao.appl.catalog.access;

public class CatalogEntryIndex {
}
