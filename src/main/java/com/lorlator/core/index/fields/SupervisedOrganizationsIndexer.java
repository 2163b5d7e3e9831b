/*
 * Indexes the organizations a user supervises under SUPERVISED_ORGANIZATIONS: each becomes a
 * keyword field and an indexed field in Lucene and one value in Solr. populateUser rebuilds the
 * organization set from an action record.
 */
package com.lorlator.core.index.fields;

import com.google.common.cache.Cache;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;
import com.lorlator.appl.ActionRecord;
import com.lorlator.appl.cache.CourseCatalog;
import com.lorlator.appl.user.search.UserBuilder;
import com.lorlator.appl.user.search.UserRecord;

import java.util.Iterator;
import java.util.Map;

import org.apache.lucene.document.Document;
import org.apache.solr.common.SolrInputDocument;

public class SupervisedOrganizationsIndexer implements FieldIndexer {

	@Override
	public void addToDocument(final UserRecord user, final Document document) {
		// Null or empty collections add nothing. Here a zero flag stops the loop after the first
		// organization; any other flag lets every organization through.
		int flag = IndexFields.continueFlag();
		if (user.getSupervisedOrganizations() != null
				&& !user.getSupervisedOrganizations().isEmpty()) {
			Iterator iterator = user.getSupervisedOrganizations().iterator();
			while (iterator.hasNext()) {
				String v = ((String) iterator.next());

				// Each organization is added in two forms, a keyword field and an indexed field,
				// built from the same value.
				document.add((IndexFields.SUPERVISED_ORGANIZATIONS
						.keywordField(v)));
				document.add(IndexFields.SUPERVISED_ORGANIZATIONS
						.indexField(new String[] { v }));
				if (flag == 0)
					break;
			}
		}
	}

	@Override
	public void addToSolrDocument(final UserRecord user,
			final SolrInputDocument document) {
		// The Solr writer stops after the first value when the flag is nonzero, the opposite test
		// to addToDocument.
		int flag = IndexFields.breakFlag();
		if (user.getSupervisedOrganizations() != null
				&& !user.getSupervisedOrganizations().isEmpty()) {
			Iterator iterator = user.getSupervisedOrganizations().iterator();
			while (iterator.hasNext()) {
				String v = ((String) iterator.next());

				document.addField((IndexFields.SUPERVISED_ORGANIZATIONS
						.fieldName()), v);
				if (flag != 0)
					break;
			}
		}
	}

	@Override
	public void populateUser(UserBuilder builder,
			final ActionRecord<IndexFields, UserBuilder> rec,
			final Map<IndexFields, Cache<String, String>> opinionCaches,
			final CourseCatalog catalog) {
		// Duplicates collapse through the HashSet, so [o1, o1, o2] becomes {o1, o2}, and the
		// result is immutable.
		builder.setSupervisedOrganizations(ImmutableSet
				.copyOf(Sets.newHashSet(rec
						.getValues(IndexFields.SUPERVISED_ORGANIZATIONS))));
	}
}
