package com.lorlator.core.index.module;

import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;

import java.util.Optional;

/**
 * The fields of the learning object index. The facet fields are written by their indexers (created on first use);
 * the others hold a value of the learning object.
 */
public enum LearningObjectResult {

	LEARNING_ID("learningId", null),
	DISPLAY_ID("displayId", null),
	TITLE("title", null),
	LEARNING_TYPE("learningType", null),
	CATALOG_LEARNER_FACET("catalogLearner", CatalogLearnerFacetIndexer::new),
	CATALOG_SYS_ADMIN_FACET("catalogSysAdmin", CatalogSysAdminFacetIndexer::new),
	CATALOG_LEARNER_EXCESSIVE_COUNT("catalogLearnerExcessiveCount", CatalogLearnerExcessiveCountIndexer::new);

	private final String name;
	private final Supplier<IndexedModuleField> indexer;

	LearningObjectResult(final String name, final Supplier<IndexedModuleField> indexer) {
		this.name = name;
		// Memoized: one indexer per constant, created on first use; null for the plain fields.
		this.indexer = indexer == null ? null : Suppliers.memoize(indexer);
	}

	/** The field searched for the values. */
	public Optional<String> getSearchField() {
		// Never empty, so callers' get() always has a value.
		return Optional.of(name);
	}

	/** The index field that holds the facet values of the field. */
	public String getIndexFieldName() {
		// "catalogLearner" gives "$facet_catalogLearner".
		return "$facet_" + name;
	}

	/** The indexer of a facet field; null for the other fields. */
	public IndexedModuleField getIndexer() {
		return indexer == null ? null : indexer.get();
	}
}
