package com.lorlator.dao.appl.catalog.lookup;

public class CatalogLookup {
}
