package com.lorlator.appl.catalog.model;

public class CatalogType {
}
