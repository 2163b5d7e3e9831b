/*
 * Indexes a user's primary organization memberships under BELONGED_PRIMARY_ORGANIZATIONS for both
 * Lucene and Solr, ignoring blank values, and reports that field name through getFieldName.
 * populateUser does nothing, so these values are not restored into the builder here.
 */
package com.lorlator.core.index.fields;

import com.google.common.cache.Cache;
import com.lorlator.appl.ActionRecord;
import com.lorlator.appl.cache.CourseCatalog;
import com.lorlator.appl.user.search.UserBuilder;
import com.lorlator.appl.user.search.UserRecord;
import com.lorlator.util.Validate;

import java.util.Iterator;
import java.util.Map;

import org.apache.lucene.document.Document;
import org.apache.solr.common.SolrInputDocument;

public class BelongedPrimaryOrganizationsIndexer implements FieldIndexer,
		UserFieldProvider {

	@Override
	public String getFieldName() {
		return (IndexFields.BELONGED_PRIMARY_ORGANIZATIONS.fieldName());
	}

	@Override
	public void addToDocument(final UserRecord user, final Document document) {
		// Each non-blank value becomes one indexed field. The flag check follows the blank check,
		// so with a nonzero flag only the first element is considered at all, and it is dropped if
		// blank.
		int flag = IndexFields.breakFlag();
		Iterator iterator = user.getBelongedPrimaryOrganizations().iterator();
		while (iterator.hasNext()) {
			String v = ((String) iterator.next());

			if (!(Validate.isBlank(v))) {
				document
						.add((IndexFields.BELONGED_PRIMARY_ORGANIZATIONS
								.indexField(new String[] { v })));
			}
			if (flag != 0)
				break;
		}
	}

	@Override
	public void addToSolrDocument(final UserRecord user,
			final SolrInputDocument document) {
		// Both writers here use breakFlag with the same nonzero-means-stop test and the same blank
		// filter. For a given record, the Lucene and Solr documents therefore receive the same
		// values.
		int flag = IndexFields.breakFlag();
		Iterator iterator = user.getBelongedPrimaryOrganizations().iterator();
		while (iterator.hasNext()) {
			String v = ((String) iterator.next());

			if (!(Validate.isBlank(v))) {
				document.addField(
						(IndexFields.BELONGED_PRIMARY_ORGANIZATIONS.fieldName()), v);
			}
			if (flag != 0)
				break;
		}
	}

	@Override
	public void populateUser(UserBuilder builder,
			final ActionRecord<IndexFields, UserBuilder> rec,
			final Map<IndexFields, Cache<String, String>> opinionCaches,
			final CourseCatalog catalog) {
		/* empty */
	}
}
