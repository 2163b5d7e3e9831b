/*
 * Maps each field of the result index to a function that reads its value from a result record, and
 * adds that value to a Lucene or a Solr document. In the Lucene form, keyword fields go in as
 * single untokenized terms and the others as analyzed text, and both are stored.
 */
package com.lorlator.core.index.result;

import com.lorlator.dao.record.ResultRecord;

import java.util.function.Function;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.StringField;
import org.apache.lucene.document.TextField;
import org.apache.solr.common.SolrInputDocument;

/**
 * The fields of the result index, each with the value it takes from a result.
 */
public enum ResultField {

	/** The id of a result document: its access code and the code of its module. */
	ID("id", true, r -> r.getAccessCode() + ":" + r.getCode()),
	ACCESS_CODE("accessCode", true, ResultRecord::getAccessCode),
	CODE("code", true, ResultRecord::getCode),
	/**
	 * A null kind gives no value, so the field is left out of the document; satisfied is handled
	 * the same way.
	 */
	KIND("kind", true, r -> r.getKind() == null ? null : r.getKind().name()),
	LABEL("label", false, ResultRecord::getLabel),
	/**
	 * Always has a value, "true" or "false", so every document gets this field.
	 */
	ENROLLED("enrolled", true, r -> Boolean.toString(r.isEnrolled())),
	SATISFIED("satisfied", true, r -> r.getSatisfied() == null ? null : r.getSatisfied().toString());

	private final String fieldName;
	private final boolean keyword;
	private final Function<ResultRecord, String> value;

	ResultField(final String fieldName, final boolean keyword, final Function<ResultRecord, String> value) {
		this.fieldName = fieldName;
		this.keyword = keyword;
		this.value = value;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void addTo(final ResultRecord result, final Document document) {
		final String v = value.apply(result);
		// A null value adds no field, so a later read of this field on the document finds nothing.
		if (v != null) {
			document.add(keyword ? new StringField(fieldName, v, Field.Store.YES) : new TextField(fieldName, v, Field.Store.YES));
		}
	}

	/**
	 * Adds only the name and the value; the keyword flag plays no part in the Solr form.
	 */
	public void addTo(final ResultRecord result, final SolrInputDocument document) {
		final String v = value.apply(result);
		if (v != null) {
			document.addField(fieldName, v);
		}
	}
}
