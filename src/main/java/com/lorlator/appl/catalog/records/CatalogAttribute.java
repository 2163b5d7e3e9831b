package com.lorlator.appl.catalog.records;

public class CatalogAttribute {
}
