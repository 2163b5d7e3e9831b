/*
 * Turns learning objects into documents of the learning object index, in Lucene and in Solr form,
 * and loads one from the course table by id. The four plain fields are written first. Then each
 * LearningObjectResult constant that has an indexer adds its own fields. For Lucene, the facets
 * configuration, built on first use from the faceted indexers, then turns the facet fields into
 * taxonomy entries.
 */
package com.lorlator.core.index.module;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.core.index.DocumentMapper;
import com.lorlator.core.index.FacetedIndexable;

import java.io.IOException;
import java.sql.Connection;
import java.util.Collections;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.StringField;
import org.apache.lucene.document.TextField;
import org.apache.lucene.facet.FacetsConfig;
import org.apache.lucene.facet.taxonomy.directory.DirectoryTaxonomyWriter;
import org.apache.solr.common.SolrInputDocument;

/**
 * Writes the documents of the learning object index: the ids, title and type of a learning object, and the facets
 * of its catalogs.
 */
public class LearningObjectMapper extends DocumentMapper<SearchResultFacets> {

	/**
	 * Read only through facetsConfig(), which is synchronized, so concurrent document builds share
	 * one instance.
	 */
	private FacetsConfig facetsConfig;

	/** The facets configuration, declared by the facet fields on first use. */
	private synchronized FacetsConfig facetsConfig() {
		if (facetsConfig == null) {
			final FacetsConfig config = new FacetsConfig();
			for (final LearningObjectResult field : LearningObjectResult.values()) {
				// getIndexer() is memoized per constant, so both calls return the same indexer;
				// only FacetedIndexable indexers declare dimensions.
				if (field.getIndexer() instanceof FacetedIndexable) {
					((FacetedIndexable) field.getIndexer()).configureFacets(config);
				}
			}
			facetsConfig = config;
		}
		return facetsConfig;
	}

	/** The learning object (course) of the id, in the catalog it belongs to. */
	@Override
	public SearchResultFacets load(final Connection connection, final String id) {
		// A null catalog_id gives no catalog path; otherwise the id becomes one path of one
		// element, so "C1" gives [["C1"]]. The learning type is left null.
		return QueryRunner.queryForObject("LearningObjectMapper.load", connection,
				"SELECT code, title, catalog_id FROM course WHERE course_id = ?",
				rs -> new SearchResultFacets(id, rs.getString(1), rs.getString(2), null,
						rs.getString(3) == null ? null : Collections.singletonList(Collections.singletonList(rs.getString(3)))),
				new StringParam(id));
	}

	@Override
	public SolrInputDocument toSolrDocument(final SearchResultFacets item) {
		final SolrInputDocument doc = new SolrInputDocument();
		// The id is added without a null check, unlike the three fields after it.
		doc.addField(LearningObjectResult.LEARNING_ID.getSearchField().get(), item.getLearningId());
		addIfSet(doc, LearningObjectResult.DISPLAY_ID, item.getDisplayId());
		addIfSet(doc, LearningObjectResult.TITLE, item.getTitle());
		addIfSet(doc, LearningObjectResult.LEARNING_TYPE, item.getLearningType() == null ? null : item.getLearningType().getCode());
		for (final LearningObjectResult field : LearningObjectResult.values()) {
			if (field.getIndexer() != null) {
				field.getIndexer().addToSolrDocument(item, doc);
			}
		}
		return doc;
	}

	private static void addIfSet(final SolrInputDocument doc, final LearningObjectResult field, final String value) {
		if (value != null) {
			doc.addField(field.getSearchField().get(), value);
		}
	}

	@Override
	public Document toLuceneDocument(final SearchResultFacets item, final DirectoryTaxonomyWriter taxonomyWriter)
			throws IOException {
		final Document doc = new Document();
		// Untokenized, so the TermQuery and TermInSetQuery filters on the id match the whole
		// value.
		doc.add(new StringField(getIdFieldName(), item.getLearningId(), Field.Store.YES));
		if (item.getDisplayId() != null) {
			// Tokenized, because the keyword query of SearchQueryBuilder is parsed against the
			// title and display id.
			doc.add(new TextField(LearningObjectResult.DISPLAY_ID.getSearchField().get(), item.getDisplayId(), Field.Store.YES));
		}
		if (item.getTitle() != null) {
			doc.add(new TextField(LearningObjectResult.TITLE.getSearchField().get(), item.getTitle(), Field.Store.YES));
		}
		if (item.getLearningType() != null) {
			// Stored as its code, which LearningObjectSearchResult.of maps back to a Feature.
			doc.add(new StringField(LearningObjectResult.LEARNING_TYPE.getSearchField().get(),
					item.getLearningType().getCode(), Field.Store.YES));
		}
		for (final LearningObjectResult field : LearningObjectResult.values()) {
			if (field.getIndexer() != null) {
				field.getIndexer().addToDocument(item, doc);
			}
		}
		// Must run after every field is added: it replaces the facet fields with taxonomy entries
		// written through taxonomyWriter.
		return facetsConfig().build(taxonomyWriter, doc);
	}

	@Override
	public String getIdFieldName() {
		return LearningObjectResult.LEARNING_ID.getSearchField().get();
	}
}
