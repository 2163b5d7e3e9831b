package com.lorlator.core.index.module;

import com.lorlator.appl.catalog.Feature;

import java.util.Collections;
import java.util.List;

/**
 * A learning object as the learning object index writes it: its ids, title, type and the paths of the catalogs
 * it is in (each from the catalog up to the root), which make its facets.
 */
public class SearchResultFacets {

	private final String learningId;
	private final String displayId;
	private final String title;
	private final Feature learningType;
	private final List<List<String>> catalogPaths;

	public SearchResultFacets(final String learningId, final String displayId, final String title,
			final Feature learningType, final List<List<String>> catalogPaths) {
		this.learningId = learningId;
		this.displayId = displayId;
		this.title = title;
		this.learningType = learningType;
		// Null becomes an empty list, so getCatalogPaths never returns null. A given list is kept
		// as is.
		this.catalogPaths = catalogPaths == null ? Collections.<List<String>>emptyList() : catalogPaths;
	}

	public String getLearningId() {
		return learningId;
	}

	public String getDisplayId() {
		return displayId;
	}

	public String getTitle() {
		return title;
	}

	public Feature getLearningType() {
		return learningType;
	}

	public List<List<String>> getCatalogPaths() {
		return catalogPaths;
	}
}
