package com.lorlator.core.index.search;

import com.lorlator.core.index.transcript.TranscriptField;

import org.apache.lucene.document.Document;

/**
 * A document found by an index search.
 */
public class IndexHit {

	/** What a hit of the transcript index holds of the course record. */
	public static final class Course {
		/**
		 * Reads the same document as the hit that made it.
		 */
		private final Document document;

		Course(final Document document) {
			this.document = document;
		}

		public String getId() {
			// Null when the document doesn't store the field.
			return document.get(TranscriptField.TRANSCRIPT_ID.getFieldName());
		}

		public String getCourseId() {
			return document.get(TranscriptField.COURSE_ID.getFieldName());
		}

		public String getClassId() {
			return document.get(TranscriptField.CLASS_ID.getFieldName());
		}

		public String getStatus() {
			return document.get(TranscriptField.STATUS.getFieldName());
		}
	}

	private final Document document;
	private final String idField;
	/**
	 * The score Lucene gave the hit; run asks for scores under every sort.
	 */
	private final float score;

	IndexHit(final Document document, final String idField, final float score) {
		this.document = document;
		this.idField = idField;
		this.score = score;
	}

	/** The id of the document. */
	public String getId() {
		// Null when the document has no stored field of that name.
		return document.get(idField);
	}

	public float getScore() {
		return score;
	}

	/** The course record of a hit of the transcript index. */
	public Course getCourse() {
		// A new view on each call. Its values only make sense for a hit of the transcript index.
		return new Course(document);
	}
}
