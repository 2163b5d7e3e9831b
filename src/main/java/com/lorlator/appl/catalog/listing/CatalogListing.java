package com.lorlator.appl.catalog.listing;

public class CatalogListing {
}
