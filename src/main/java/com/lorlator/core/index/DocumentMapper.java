package com.lorlator.core.index;

import com.lorlator.core.index.analysis.SearchAnalyzer;

import java.io.IOException;
import java.sql.Connection;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.facet.taxonomy.directory.DirectoryTaxonomyWriter;
import org.apache.solr.common.SolrInputDocument;

/**
 * Turns the objects of one index into Lucene and Solr documents.
 *
 * @param <T> the type of the indexed objects
 */
public abstract class DocumentMapper<T> {

	public abstract SolrInputDocument toSolrDocument(T item);

	/**
	 * @param taxonomyWriter the writer of the facet taxonomy, for the indexes with facets
	 */
	public abstract Document toLuceneDocument(T item, DirectoryTaxonomyWriter taxonomyWriter) throws IOException;

	/** The object of an id, for the sources that give ids; null for an index whose sources give objects. */
	public T load(final Connection connection, final String id) {
		// With this default, an id given as a String yields no document, so IndexManager skips it.
		return null;
	}

	/** The analyzer of the index's text fields. */
	public Analyzer createAnalyzer() {
		// IndexManager asks for a new analyzer for each writer it opens, including each worker's.
		return new SearchAnalyzer();
	}

	/** The field that identifies a document. */
	public abstract String getIdFieldName();

	/** The field holding the learning object a document belongs to; the id field unless the index says otherwise. */
	public String getLearningIdFieldName() {
		// delete matches on this field, so an index whose documents name the learning object
		// elsewhere must override it.
		return getIdFieldName();
	}
}
