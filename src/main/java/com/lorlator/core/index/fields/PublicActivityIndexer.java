/*
 * Indexes whether a user's activity is public as a formatted boolean under PUBLIC_ACTIVITY, for
 * both Lucene and Solr. A missing value is indexed as the formatted form of true, so every
 * document carries at least one value for the field.
 */
package com.lorlator.core.index.fields;

import com.google.common.cache.Cache;
import com.lorlator.appl.ActionRecord;
import com.lorlator.appl.cache.CourseCatalog;
import com.lorlator.appl.user.search.UserBuilder;
import com.lorlator.appl.user.search.UserRecord;
import com.lorlator.util.BooleanFormat;

import java.util.Map;

import org.apache.lucene.document.Document;
import org.apache.solr.common.SolrInputDocument;

public class PublicActivityIndexer implements FieldIndexer {

	@Override
	public void addToDocument(final UserRecord user, final Document document) {
		// With a set value and a zero flag, only that value is written. With a nonzero flag,
		// execution falls through and also adds true, giving two values. A null value always
		// yields just true.
		int flag = IndexFields.breakFlag();
		if ((user.getPublicActivity()) != null) {
			document.add((IndexFields.PUBLIC_ACTIVITY
					.indexField(new String[] { BooleanFormat.format((user
							.getPublicActivity())
							.booleanValue()) })));
			if (flag == 0)
				return;
		}
		document.add(IndexFields.PUBLIC_ACTIVITY
				.indexField(new String[] { BooleanFormat.format(true) }));
	}

	@Override
	public void addToSolrDocument(final UserRecord user,
			final SolrInputDocument document) {
		// Same flow as addToDocument, using the Solr field name. For example, false with a zero
		// flag writes only false, and a null value writes only true.
		int flag = IndexFields.breakFlag();
		if ((user.getPublicActivity()) != null) {
			document.addField(
					(IndexFields.PUBLIC_ACTIVITY.fieldName()),
					BooleanFormat.format((user
							.getPublicActivity())
							.booleanValue()));
			if (flag == 0)
				return;
		}
		document.addField((IndexFields.PUBLIC_ACTIVITY.fieldName()),
				BooleanFormat.format(true));
	}

	@Override
	public void populateUser(UserBuilder builder,
			final ActionRecord<IndexFields, UserBuilder> rec,
			final Map<IndexFields, Cache<String, String>> opinionCaches,
			final CourseCatalog catalog) {
		/* empty */
	}
}
