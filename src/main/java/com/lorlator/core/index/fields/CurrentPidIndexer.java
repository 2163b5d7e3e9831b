/*
 * Writes a user's current pid into four Lucene fields: the CURRENT_PID indexed field, its string
 * field, a lowercased field, and a generated string field named by getFieldName. The Solr path
 * writes the plain, lowercase and getFieldName names. populateUser reads the value back trimmed,
 * and addToQuery turns the query builder's requested pid into a CURRENT_PID criterion. Blank pids
 * add no fields at all.
 */
package com.lorlator.core.index.fields;

import com.google.common.cache.Cache;
import com.google.common.collect.Multimap;
import com.lorlator.appl.ActionRecord;
import com.lorlator.appl.cache.CourseCatalog;
import com.lorlator.appl.user.search.UserBuilder;
import com.lorlator.appl.user.search.UserQueryBuilder;
import com.lorlator.appl.user.search.UserRecord;
import com.lorlator.core.index.DerivedFields;
import com.lorlator.core.index.query.clause.QueryClause;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.search.BooleanClause.Occur;
import org.apache.solr.common.SolrInputDocument;

public class CurrentPidIndexer implements FieldIndexer, UserFieldProvider {

	/**
	 * Appended to the CURRENT_PID field name in getFieldName; it is fixed once, in the static
	 * block, when the class loads.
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
				mask = 95;
				break;
			case 1:
				mask = 25;
				break;
			case 2:
				mask = 30;
				break;
			case 3:
				mask = 151;
				break;
			case 4:
				mask = 164;
				break;
			case 5:
				mask = 34;
				break;
			default:
				mask = 123;
				break;
			}
			chars[i] = (char) (chars[i] ^ (7 ^ mask));
			i++;
		} while (i < chars.length);
		fieldNameSuffix = new String(chars).intern();
	}

	@Override
	public void addToDocument(final UserRecord user, final Document document) {
		// StringUtils.isNotBlank rejects null, empty and whitespace-only pids, so such users get
		// none of the fields below.
		if (StringUtils.isNotBlank(user.getCurrentPid())) {
			document.add((IndexFields.CURRENT_PID.indexField(new String[] { user
					.getCurrentPid() })));
			document.add(((IndexFields.CURRENT_PID).stringField(user.getCurrentPid())));
			// The pid is lowercased before indexing so a lowercased query term can match whatever
			// case was supplied; for example, "AB12" is indexed as "ab12". toLowerCase() here uses
			// the default locale.
			document.add(((IndexFields.CURRENT_PID).lowercaseField(user.getCurrentPid()
					.toLowerCase())));
			// The generated field is keyed by getFieldName() and given the CURRENT_PID facet
			// dimension. It is passed Field.Store.NO, so storing the value is not requested.
			document.add(DerivedFields.GENERATED_STRING_FIELD.createField(
					getFieldName(), (IndexFields.CURRENT_PID.facetDimension()),
					Field.Store.NO, user.getCurrentPid()));
		}
	}

	@Override
	public void addToSolrDocument(final UserRecord user,
			final SolrInputDocument document) {
		if (StringUtils.isNotBlank(user.getCurrentPid())) {
			document.addField(
					((IndexFields.CURRENT_PID).fieldName()), user.getCurrentPid());
			document.addField(
					((IndexFields.CURRENT_PID).lowercaseFieldName()), user
							.getCurrentPid().toLowerCase());
			// The Solr document gets the same kinds of name as Lucene: the plain field, the
			// lowercase field and the suffixed name from getFieldName.
			document.addField(getFieldName(), user.getCurrentPid());
		}
	}

	@Override
	public void populateUser(UserBuilder builder,
			final ActionRecord<IndexFields, UserBuilder> rec,
			final Map<IndexFields, Cache<String, String>> opinionCaches,
			final CourseCatalog catalog) {
		// stripToEmpty turns a missing value into "" and trims surrounding whitespace, so "  AB12
		// " becomes "AB12" and the builder is never handed null from this path.
		builder.setCurrentPid(StringUtils.stripToEmpty((rec
				.getValue(IndexFields.CURRENT_PID))));
	}

	@Override
	public String getFieldName() {
		// The name is rebuilt on each call. Both the Lucene and Solr writers call this method, so
		// they always share one name.
		return ((IndexFields.CURRENT_PID.fieldName()) + fieldNameSuffix);
	}

	@Override
	public void addToQuery(final UserQueryBuilder queryBuilder,
			final Multimap<Occur, QueryClause> builder) {
		queryBuilder.addCriterion(IndexFields.CURRENT_PID,
				(queryBuilder.getCurrentPid()));
	}
}
