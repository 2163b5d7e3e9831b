/*
 * Indexes a user's meta id as an indexed field plus a stored field for Lucene and as one Solr
 * value. populateUser reads the id back trimmed, and addToQuery adds a USER_META_ID criterion from
 * the query builder. Blank ids add nothing to either document.
 */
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

import org.apache.commons.lang3.StringUtils;
import org.apache.lucene.document.Document;
import org.apache.lucene.search.BooleanClause.Occur;
import org.apache.solr.common.SolrInputDocument;

public class UserMetaIdIndexer implements FieldIndexer {

	@Override
	public void addToDocument(final UserRecord user, final Document document) {
		String s = (user.getUserMetaId());
		// Null, empty and whitespace-only ids are skipped, leaving the document without any
		// USER_META_ID field.
		if (StringUtils.isNotBlank(s)) {
			document.add((IndexFields.USER_META_ID.indexField(new String[] { s })));
			// The storedField form is added alongside the indexed one for the same id.
			document.add(((IndexFields.USER_META_ID).storedField(s)));
		}
	}

	@Override
	public void addToSolrDocument(final UserRecord user,
			final SolrInputDocument document) {
		String s = (user.getUserMetaId());
		// Solr gets a single value under the plain field name, with the same blank check as the
		// Lucene path.
		if (StringUtils.isNotBlank(s)) {
			document.addField(
					((IndexFields.USER_META_ID).fieldName()),
					(s));
		}
	}

	@Override
	public void populateUser(UserBuilder builder,
			final ActionRecord<IndexFields, UserBuilder> rec,
			final Map<IndexFields, Cache<String, String>> opinionCaches,
			final CourseCatalog catalog) {
		// A missing id becomes "" and padding is trimmed, so " m7 " becomes "m7".
		builder.setUserMetaId(StringUtils.stripToEmpty((rec
				.getValue(IndexFields.USER_META_ID))));
	}

	@Override
	public void addToQuery(final UserQueryBuilder queryBuilder,
			final Multimap<Occur, QueryClause> builder) {
		// The query builder's meta id is passed straight to addCriterion under USER_META_ID.
		queryBuilder.addCriterion(IndexFields.USER_META_ID,
				(queryBuilder.getUserMetaId()));
	}
}
