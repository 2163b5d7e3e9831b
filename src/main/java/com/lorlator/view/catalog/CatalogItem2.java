package com.lorlator.view.catalog;

public class CatalogItem2 {
}
