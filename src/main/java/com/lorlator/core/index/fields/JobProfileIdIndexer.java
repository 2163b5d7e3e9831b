/*
 * Indexes a user's job profile ids as a multi-valued facet. Lucene gets one indexed JOB_PROFILE_ID
 * field per id, Solr gets the ids under the facet dimension name, and configureFacets maps that
 * dimension onto the JOB_PROFILE_ID field. addToQuery filters on the query builder's job profile
 * ids, while populateUser leaves the builder unchanged.
 */
package com.lorlator.core.index.fields;

import com.google.common.cache.Cache;
import com.google.common.collect.Multimap;
import com.lorlator.appl.ActionRecord;
import com.lorlator.appl.cache.CourseCatalog;
import com.lorlator.appl.user.search.UserBuilder;
import com.lorlator.appl.user.search.UserQueryBuilder;
import com.lorlator.appl.user.search.UserRecord;
import com.lorlator.core.index.FacetedIndexable;
import com.lorlator.core.index.FieldCardinality;
import com.lorlator.core.index.query.clause.QueryClause;

import java.util.Iterator;
import java.util.Map;

import org.apache.lucene.document.Document;
import org.apache.lucene.facet.FacetsConfig;
import org.apache.lucene.search.BooleanClause.Occur;
import org.apache.solr.common.SolrInputDocument;

public class JobProfileIdIndexer implements FacetedIndexable, FieldIndexer {

	@Override
	public void addToDocument(final UserRecord user, final Document document) {
		// A null collection adds nothing. With continueFlag the loop ends after the first id when
		// the flag is zero, and indexes every id otherwise.
		int flag = IndexFields.continueFlag();
		if ((user.getJobProfileIds()) != null) {
			Iterator iterator = user.getJobProfileIds().iterator();
			while (iterator.hasNext()) {
				String v = ((String) iterator.next());

				document.add((IndexFields.JOB_PROFILE_ID
						.indexField(new String[] { v })));
				if (flag == 0)
					break;
			}
		}
	}

	@Override
	public void addToSolrDocument(final UserRecord user,
			final SolrInputDocument document) {
		// The Solr path uses the other flag and the opposite test: a nonzero breakFlag stops after
		// the first id.
		int flag = IndexFields.breakFlag();
		if ((user.getJobProfileIds()) != null) {
			Iterator iterator = user.getJobProfileIds().iterator();
			while (iterator.hasNext()) {
				String v = ((String) iterator.next());

				// Values go under getDimension(), not fieldName(), matching the dimension that
				// configureFacets maps.
				document.addField(getDimension(), v);
				if (flag != 0)
					break;
			}
		}
	}

	@Override
	public void configureFacets(final FacetsConfig config) {
		// The default facet setup runs first. The dimension's facet data is then directed to the
		// JOB_PROFILE_ID field rather than the config's default field.
		FacetedIndexable.super.configureFacets(config);
		config.setIndexFieldName(getDimension(),
				(IndexFields.JOB_PROFILE_ID.fieldName()));
	}

	@Override
	public FieldCardinality getCardinality() {
		// Declares more than one value per document, which fits the one field or value added per
		// id above.
		return FieldCardinality.MUTLI_VALUED;
	}

	@Override
	public String getDimension() {
		return (IndexFields.JOB_PROFILE_ID.facetDimension().get());
	}

	@Override
	public void populateUser(UserBuilder builder,
			final ActionRecord<IndexFields, UserBuilder> rec,
			final Map<IndexFields, Cache<String, String>> opinionCaches,
			final CourseCatalog catalog) {
		/* empty */
	}

	@Override
	public void addToQuery(final UserQueryBuilder queryBuilder,
			final Multimap<Occur, QueryClause> builder) {
		// The query builder's job profile ids become a JOB_PROFILE_ID criterion.
		queryBuilder.addCriterion(IndexFields.JOB_PROFILE_ID,
				(queryBuilder.getJobProfileIds()));
	}
}
