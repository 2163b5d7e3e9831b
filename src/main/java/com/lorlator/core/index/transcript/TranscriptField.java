/*
 * Lists the fields of the transcript index, each with its name, whether it is a keyword, and a
 * function that gives its text from a transcript record. Both addTo methods apply that function
 * and add the field only when the text is not null, so a record without, say, a status or end date
 * gets no field for it.
 */
package com.lorlator.core.index.transcript;

import com.lorlator.appl.transcript.TranscriptRecord;

import java.util.function.Function;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.StringField;
import org.apache.lucene.document.TextField;
import org.apache.solr.common.SolrInputDocument;

/**
 * The fields of the transcript index, each with the value it takes from a transcript record.
 */
public enum TranscriptField {

	TRANSCRIPT_ID("transcriptId", true, TranscriptRecord::getId),
	COURSE_ID("courseId", true, TranscriptRecord::getCourseId),
	/** The class (column of the transcript) the record is in. */
	CLASS_ID("classId", true, TranscriptRecord::getColumnId),
	STATUS("status", true, t -> t.getStatus() == null ? null : t.getStatus().toString()),
	LANGUAGE("language", true, TranscriptRecord::getLanguage),
	COURSE_TYPE("courseType", true, TranscriptRecord::getCourseType),
	NAME("name", false, TranscriptRecord::getName),
	TITLE("title", false, TranscriptRecord::getTitle),
	/**
	 * Dates become their epoch milliseconds as decimal text, e.g. a date 1500 ms after the epoch
	 * gives "1500".
	 */
	END_DATE("endDate", true, t -> t.getEndDate() == null ? null : Long.toString(t.getEndDate().getTime())),
	ENROLL_TIME("enrollTime", true, t -> t.getEnrollTime() == null ? null : Long.toString(t.getEnrollTime().getTime()));

	private final String fieldName;
	private final boolean keyword;
	private final Function<TranscriptRecord, String> value;

	TranscriptField(final String fieldName, final boolean keyword, final Function<TranscriptRecord, String> value) {
		this.fieldName = fieldName;
		this.keyword = keyword;
		this.value = value;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void addTo(final TranscriptRecord transcript, final Document document) {
		final String v = value.apply(transcript);
		if (v != null) {
			// Keyword fields go in as one untokenized term, others are tokenized as text; both are
			// stored.
			document.add(keyword ? new StringField(fieldName, v, Field.Store.YES) : new TextField(fieldName, v, Field.Store.YES));
		}
	}

	public void addTo(final TranscriptRecord transcript, final SolrInputDocument document) {
		final String v = value.apply(transcript);
		if (v != null) {
			// The keyword flag plays no part here.
			document.addField(fieldName, v);
		}
	}
}
