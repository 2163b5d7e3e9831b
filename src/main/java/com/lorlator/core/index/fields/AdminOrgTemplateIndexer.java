/*
 * Copies a user's admin-organization permission template ids into search documents: addToDocument
 * adds one Lucene indexed field per id, and addToSolrDocument adds one Solr value per id. Both use
 * the ADMIN_ORG_PERMISSION_TEMPLATE_ID name, which getFieldName also reports. populateUser leaves
 * the builder untouched, so these ids are written to the index but not read back into a
 * UserBuilder here.
 */
package com.lorlator.core.index.fields;

import com.google.common.cache.Cache;
import com.lorlator.appl.ActionRecord;
import com.lorlator.appl.cache.CourseCatalog;
import com.lorlator.appl.user.search.UserBuilder;
import com.lorlator.appl.user.search.UserRecord;

import java.util.Iterator;
import java.util.Map;

import org.apache.lucene.document.Document;
import org.apache.solr.common.SolrInputDocument;

public class AdminOrgTemplateIndexer implements FieldIndexer, UserFieldProvider {

	@Override
	public void addToDocument(final UserRecord user, final Document document) {
		// A null or empty id collection adds nothing. After each id the loop stops when this flag
		// is nonzero, so a nonzero flag indexes at most the first id.
		int flag = IndexFields.breakFlag();
		if (user.getAdminOrgPermissionTemplateIds() != null
				&& !user.getAdminOrgPermissionTemplateIds().isEmpty()) {
			Iterator iterator = user.getAdminOrgPermissionTemplateIds()
					.iterator();
			while (iterator.hasNext()) {
				String v = ((String) iterator.next());

				document.add((IndexFields.ADMIN_ORG_PERMISSION_TEMPLATE_ID
						.indexField(new String[] { v })));
				if (flag != 0)
					break;
			}
		}
	}

	@Override
	public void addToSolrDocument(final UserRecord user,
			final SolrInputDocument document) {
		// The early stop is inverted here: the loop ends after the first id when the flag is zero,
		// and walks every id otherwise.
		int flag = IndexFields.continueFlag();
		if (user.getAdminOrgPermissionTemplateIds() != null
				&& !user.getAdminOrgPermissionTemplateIds().isEmpty()) {
			Iterator iterator = user.getAdminOrgPermissionTemplateIds()
					.iterator();
			while (iterator.hasNext()) {
				String v = ((String) iterator.next());

				document.addField(
						(IndexFields.ADMIN_ORG_PERMISSION_TEMPLATE_ID
								.fieldName()),
						v);
				if (flag == 0)
					break;
			}
		}
	}

	@Override
	public void populateUser(UserBuilder builder,
			final ActionRecord<IndexFields, UserBuilder> rec,
			final Map<IndexFields, Cache<String, String>> opinionCaches,
			final CourseCatalog catalog) {
		/* empty */
	}

	@Override
	public String getFieldName() {
		return IndexFields.ADMIN_ORG_PERMISSION_TEMPLATE_ID.fieldName();
	}
}
