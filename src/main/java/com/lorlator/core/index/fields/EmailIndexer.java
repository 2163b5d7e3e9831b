/*
 * Writes a user's email into four Lucene fields: an indexed field, a string field, a lowercase
 * field, and a generated string field named by getFieldName. The Solr document gets the plain,
 * lowercase and getFieldName names. Blank emails add nothing, and populateUser reads the email
 * back trimmed.
 */
package com.lorlator.core.index.fields;

import com.google.common.cache.Cache;
import com.lorlator.appl.ActionRecord;
import com.lorlator.appl.cache.CourseCatalog;
import com.lorlator.appl.user.search.UserBuilder;
import com.lorlator.appl.user.search.UserRecord;
import com.lorlator.core.index.DerivedFields;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.solr.common.SolrInputDocument;

public class EmailIndexer implements FieldIndexer, UserFieldProvider {

	/**
	 * Appended to the EMAIL field name by getFieldName and fixed once, in the static block, when
	 * the class loads.
	 */
	private static final String fieldNameSuffix;

	// The suffix literal is stored XOR-encoded and decoded at class load.
	static {
		char[] chars = "".toCharArray();
		int i = 0;
		do {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 180;
				break;
			case 1:
				mask = 247;
				break;
			case 2:
				mask = 205;
				break;
			case 3:
				mask = 10;
				break;
			case 4:
				mask = 16;
				break;
			case 5:
				mask = 79;
				break;
			default:
				mask = 96;
				break;
			}
			chars[i] = (char) (chars[i] ^ (63 ^ mask));
			i++;
		} while (i < chars.length);
		fieldNameSuffix = new String(chars).intern();
	}

	@Override
	public void addToDocument(final UserRecord user, final Document document) {
		// Null, empty and whitespace-only emails are skipped, so a user without an email gets none
		// of the four fields.
		if (StringUtils.isNotBlank(user.getEmail())) {
			document.add((IndexFields.EMAIL.indexField(new String[] { user
					.getEmail() })));
			document.add(((IndexFields.EMAIL).stringField(user.getEmail())));
			// Lowercasing gives a case-insensitive copy; for example, "MixedCase" is indexed as
			// "mixedcase". The default locale applies.
			document.add(((IndexFields.EMAIL).lowercaseField(user.getEmail()
					.toLowerCase())));
			// Keyed by getFieldName() with the EMAIL facet dimension and Field.Store.NO, so
			// storing this copy is not requested.
			document.add((DerivedFields.GENERATED_STRING_FIELD.createField(
					getFieldName(), (IndexFields.EMAIL.facetDimension()),
					Field.Store.NO, user.getEmail())));
		}
	}

	@Override
	public void addToSolrDocument(final UserRecord user,
			final SolrInputDocument document) {
		if (StringUtils.isNotBlank(user.getEmail())) {
			document.addField(((IndexFields.EMAIL).fieldName()),
					user.getEmail());
			// Same lowercasing as the Lucene path, so both back ends hold the lowercase form under
			// lowercaseFieldName().
			document.addField(((IndexFields.EMAIL).lowercaseFieldName()),
					(user.getEmail()).toLowerCase());
			document.addField(getFieldName(), user.getEmail());
		}
	}

	@Override
	public void populateUser(UserBuilder builder,
			final ActionRecord<IndexFields, UserBuilder> rec,
			final Map<IndexFields, Cache<String, String>> opinionCaches,
			final CourseCatalog catalog) {
		// stripToEmpty makes a missing email "" and trims padding, so UserBuilder always receives
		// a non-null value from this path.
		builder.setEmail(StringUtils.stripToEmpty(rec
				.getValue(IndexFields.EMAIL)));
	}

	@Override
	public String getFieldName() {
		return ((IndexFields.EMAIL.fieldName()) + fieldNameSuffix);
	}
}
