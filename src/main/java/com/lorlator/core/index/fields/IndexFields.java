package com.lorlator.core.index.fields;

import com.google.common.base.Optional;
import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;
import com.lorlator.appl.user.search.UserRecord;

import java.util.Locale;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.StoredField;
import org.apache.lucene.document.StringField;
import org.apache.lucene.document.TextField;
import org.apache.solr.common.SolrInputDocument;

/**
 * The fields of the user index, each with the indexer that writes it.
 */
public enum IndexFields {

	/**
	 * USER_META_ID and ID name the same index field. Only USER_META_ID has an indexer, so the
	 * value is written once.
	 */
	USER_META_ID("userMetaId", false, UserMetaIdIndexer::new),
	/** The id of a user document: the user meta id. */
	ID("userMetaId", false, null),
	EMAIL("email", true, EmailIndexer::new),
	CURRENT_PID("currentPid", true, CurrentPidIndexer::new),
	ALL_ROLES("allRoles", true, AllRolesIndexer::new),
	JOB_PROFILE_ID("jobProfileId", true, JobProfileIdIndexer::new),
	PUBLIC_ACTIVITY("publicActivity", false, PublicActivityIndexer::new),
	BELONGED_ORGANIZATIONS("belongedOrganizations", false, BelongedOrganizationsIndexer::new),
	BELONGED_PRIMARY_ORGANIZATIONS("belongedPrimaryOrganizations", false, BelongedPrimaryOrganizationsIndexer::new),
	BELONGED_USER_GROUPS("belongedUserGroups", false, BelongedUserGroupsIndexer::new),
	SUPERVISED_ORGANIZATIONS("supervisedOrganizations", false, SupervisedOrganizationsIndexer::new),
	COMPETENCY_AND_PROFICIENCY("competencyAndProficiency", false, CompetencyProficiencyIndexer::new),
	ADMIN_ORG_PERMISSION_TEMPLATE_ID("adminOrgPermissionTemplateId", false, AdminOrgTemplateIndexer::new);

	private final String fieldName;
	private final boolean faceted;
	private final Supplier<FieldIndexer> indexer;

	IndexFields(final String fieldName, final boolean faceted, final Supplier<FieldIndexer> indexer) {
		this.fieldName = fieldName;
		this.faceted = faceted;
		// Memoized, so each constant creates one indexer on first use and shares it. A null
		// supplier stays null, so getIndexer and addTo can test for it.
		this.indexer = indexer == null ? null : Suppliers.memoize(indexer);
	}

	/**
	 * The value the indexing loops test to leave early; 0 makes them stop after the field's own value.
	 */
	public static int breakFlag() {
		return 0;
	}

	/**
	 * The value the indexing loops test to go on; non-zero makes them handle every value.
	 */
	public static int continueFlag() {
		return 1;
	}

	public String fieldName() {
		return fieldName;
	}

	public String getFieldName() {
		return fieldName;
	}

	public String lowercaseFieldName() {
		// "email" gives "email_lc".
		return fieldName + "_lc";
	}

	public String stringFieldName() {
		// "email" gives "email_s".
		return fieldName + "_s";
	}

	/** The facet dimension of the field, for the fields that are faceted. */
	public Optional<String> facetDimension() {
		// The dimension is the field name itself, e.g. "email".
		return faceted ? Optional.of(fieldName) : Optional.<String>absent();
	}

	/** The indexer of the field (created on first use), or null for a field that has none. */
	public FieldIndexer getIndexer() {
		return indexer == null ? null : indexer.get();
	}

	/** A stored, tokenized field with the values. */
	public Field indexField(final String[] values) {
		// All values become one tokenized text, joined by spaces; an empty array gives empty text.
		return new TextField(fieldName, String.join(" ", values), Field.Store.YES);
	}

	/** An untokenized field with the value, for exact matches. */
	public Field stringField(final String value) {
		// Not stored: searchable only, absent from a hit's stored fields.
		return new StringField(stringFieldName(), value, Field.Store.NO);
	}

	/** An untokenized field with the value in lower case, for matches that ignore case. */
	public Field lowercaseField(final String value) {
		// Locale.ROOT keeps the lower case the same whatever the default locale; searches must
		// lower-case the same way to match.
		return new StringField(lowercaseFieldName(), value.toLowerCase(Locale.ROOT), Field.Store.NO);
	}

	/** An untokenized, stored field with the value, for exact matches. */
	public Field keywordField(final String value) {
		return new StringField(fieldName, value, Field.Store.YES);
	}

	public StoredField storedField(final String value) {
		return new StoredField(fieldName, value);
	}

	public void addTo(final UserRecord user, final Document document) {
		// A field without an indexer, such as ID, writes nothing.
		if (indexer != null) {
			indexer.get().addToDocument(user, document);
		}
	}

	public void addTo(final UserRecord user, final SolrInputDocument document) {
		if (indexer != null) {
			indexer.get().addToSolrDocument(user, document);
		}
	}
}
