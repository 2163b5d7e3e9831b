package com.lorlator.appl.module;

public class CatalogLookupFactory {
}
