package com.lorlator.picker;

public class CatalogWidget {
}
