/*
 * Indexes a user's user-group memberships under BELONGED_USER_GROUPS, dropping blank entries, and
 * rebuilds the membership set from an action record in populateUser. getFieldName returns the same
 * field name the writers use.
 */
package com.lorlator.core.index.fields;

import com.google.common.cache.Cache;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;
import com.lorlator.appl.ActionRecord;
import com.lorlator.appl.cache.CourseCatalog;
import com.lorlator.appl.user.search.UserBuilder;
import com.lorlator.appl.user.search.UserRecord;
import com.lorlator.util.Validate;

import java.util.Iterator;
import java.util.Map;

import org.apache.lucene.document.Document;
import org.apache.solr.common.SolrInputDocument;

public class BelongedUserGroupsIndexer implements FieldIndexer,
		UserFieldProvider {

	@Override
	public void addToDocument(final UserRecord user, final Document document) {
		// The collection is not null-checked. A nonzero flag limits the loop to the first element,
		// which is indexed only if it is not blank.
		int flag = IndexFields.breakFlag();
		Iterator iterator = user.getBelongedUserGroups().iterator();
		while (iterator.hasNext()) {
			String v = ((String) iterator.next());

			if (!(Validate.isBlank(v))) {
				document.add((IndexFields.BELONGED_USER_GROUPS
						.indexField(new String[] { v })));
			}
			if (flag != 0)
				break;
		}
	}

	@Override
	public void addToSolrDocument(final UserRecord user,
			final SolrInputDocument document) {
		// The stop test is inverted here: a zero flag ends the loop after the first element, and
		// any other value lets every non-blank group through.
		int flag = IndexFields.continueFlag();
		Iterator iterator = user.getBelongedUserGroups().iterator();
		while (iterator.hasNext()) {
			String v = ((String) iterator.next());

			if (!(Validate.isBlank(v))) {
				document.addField(
						(IndexFields.BELONGED_USER_GROUPS.fieldName()), v);
			}
			if (flag == 0)
				break;
		}
	}

	@Override
	public void populateUser(UserBuilder builder,
			final ActionRecord<IndexFields, UserBuilder> rec,
			final Map<IndexFields, Cache<String, String>> opinionCaches,
			final CourseCatalog catalog) {
		// Values read back are deduplicated through a HashSet and frozen into an immutable set.
		// For example, [g1, g2, g1] becomes {g1, g2}.
		builder.setBelongedUserGroups(ImmutableSet
				.copyOf(Sets.newHashSet(rec.getValues(IndexFields.BELONGED_USER_GROUPS))));
	}

	@Override
	public String getFieldName() {
		return (IndexFields.BELONGED_USER_GROUPS.fieldName());
	}
}
