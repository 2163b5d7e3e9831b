package com.lorlator.view.catalogviewer;

public class CatalogEntryFunction {
}
