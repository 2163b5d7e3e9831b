package com.lorlator.appl.sessions;

public class CatalogFeature {
}
