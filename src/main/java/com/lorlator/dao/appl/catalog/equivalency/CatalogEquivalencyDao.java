package com.lorlator.dao.appl.catalog.equivalency;

public class CatalogEquivalencyDao {
}
