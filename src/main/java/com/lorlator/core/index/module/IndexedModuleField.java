package com.lorlator.core.index.module;

import com.lorlator.appl.ResultBinding;
import com.lorlator.dao.localized.LearningObjectDescriptor;

import org.apache.lucene.document.Document;
import org.apache.solr.common.SolrInputDocument;

/**
 * A field of the learning object index: writes its value of a learning object to the documents and applies what a
 * hit holds of it to the search result.
 */
public abstract class IndexedModuleField {

	/**
	 * Called after the mapper adds the fixed fields and before it builds the facets.
	 */
	public abstract void addToDocument(SearchResultFacets learningObject, Document doc);

	public abstract void addToSolrDocument(SearchResultFacets learningObject, SolrInputDocument solrDoc);

	/**
	 * Sets on the result what the hit holds of this field.
	 */
	public abstract void applyResult(LearningObjectSearchResult result,
			ResultBinding<LearningObjectResult, LearningObjectDescriptor, LearningObjectSearchResult> value,
			LearningObjectDescriptor templateModel);
}
