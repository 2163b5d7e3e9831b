/*
 * Holds one hit of the learning object index as an immutable value. The ids, title and type are
 * read back from the hit's stored document, and the search's score is kept alongside them.
 */
package com.lorlator.core.index.module;

import com.lorlator.appl.catalog.Feature;

import org.apache.lucene.document.Document;

/**
 * A learning object found by a search.
 */
public class LearningObjectSearchResult {

	private final String learningId;
	private final String displayId;
	private final String title;
	private final Feature learningType;
	private final float score;

	public LearningObjectSearchResult(final String learningId, final String displayId, final String title,
			final Feature learningType, final float score) {
		this.learningId = learningId;
		this.displayId = displayId;
		this.title = title;
		this.learningType = learningType;
		this.score = score;
	}

	/** The result of a hit of the learning object index. */
	static LearningObjectSearchResult of(final Document document, final float score) {
		// Null when the document has no learning type field; the feature then stays null.
		final String type = document.get(LearningObjectResult.LEARNING_TYPE.getSearchField().get());
		Feature feature = null;
		if (type != null) {
			// There is no break, so if several available features share the code, the last one in
			// the list is kept.
			for (final Feature f : Feature.availableFeatures) {
				if (type.equals(f.getCode())) {
					feature = f;
				}
			}
		}
		return new LearningObjectSearchResult(document.get(LearningObjectResult.LEARNING_ID.getSearchField().get()),
				document.get(LearningObjectResult.DISPLAY_ID.getSearchField().get()),
				document.get(LearningObjectResult.TITLE.getSearchField().get()), feature, score);
	}

	public String getLearningId() {
		return learningId;
	}

	public String getDisplayId() {
		return displayId;
	}

	public String getTitle() {
		return title;
	}

	public Feature getLearningType() {
		return learningType;
	}

	public float getScore() {
		return score;
	}
}
