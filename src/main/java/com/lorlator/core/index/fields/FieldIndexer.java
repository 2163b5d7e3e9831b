package com.lorlator.core.index.fields;

import com.google.common.cache.Cache;
import com.google.common.collect.Multimap;
import com.lorlator.appl.ActionRecord;
import com.lorlator.appl.cache.CourseCatalog;
import com.lorlator.appl.user.search.UserBuilder;
import com.lorlator.appl.user.search.UserQueryBuilder;
import com.lorlator.appl.user.search.UserRecord;
import com.lorlator.core.index.query.clause.QueryClause;

import java.util.Map;

import org.apache.lucene.document.Document;
import org.apache.lucene.search.BooleanClause.Occur;
import org.apache.solr.common.SolrInputDocument;

/**
 * Writes one field of a user to the index documents, reads it back into a user and adds its criterion to queries.
 */
public interface FieldIndexer {

	/**
	 * Writes the field's value of the user to a Lucene document.
	 */
	void addToDocument(UserRecord user, Document document);

	/**
	 * The same value, written to a Solr document.
	 */
	void addToSolrDocument(UserRecord user, SolrInputDocument document);

	/**
	 * Reads the field back from an indexed record into the builder; the opinion caches are keyed
	 * by field.
	 */
	void populateUser(UserBuilder builder, ActionRecord<IndexFields, UserBuilder> rec,
			Map<IndexFields, Cache<String, String>> opinionCaches, CourseCatalog catalog);

	/**
	 * Adds the criterion of the field to a user query; fields that are not searched add nothing.
	 */
	default void addToQuery(final UserQueryBuilder queryBuilder, final Multimap<Occur, QueryClause> builder) {
	}
}
