package com.lorlator.appl.sessions;

/**
 * Marks the kinds of learning objects whose sessions the catalog lists.
 */
public interface CatalogFeature {
}
