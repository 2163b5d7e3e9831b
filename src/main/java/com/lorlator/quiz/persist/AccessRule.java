package com.lorlator.quiz.persist;

import com.lorlator.appl.questionpool.Media;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lombok.Getter;
import lombok.Setter;

/**
 * A question as submitted for saving: the action (add or modify), its texts and settings, its
 * answers, review and deletion stages, and the names of the form fields that were submitted (on a
 * modification only those are written).
 */
@Getter
@Setter
final class AccessRule {
	private String id;
	private String action;
	private boolean editing;
	private int questionType;
	private String statusCode;
	private int level;
	private int version;
	private int openSets;
	private float score;
	/**
	 * Nullable, unlike score, so a missing minimum stays distinguishable from zero.
	 */
	private Float minScore;
	private String questionText;
	private String label;
	private String calibration;
	private String points;
	private String hint;
	private String feedback;
	private String explanation;
	private String objective;
	private String instructions;
	private String rubric;
	private String keywords;
	private String remarks;
	private String shuffleFlag;
	private String recommendedBy;
	private String warnedBy;
	private String deletedBy;
	private Calendar expiryDate;
	private int[] folderIds;
	private Media media;
	/**
	 * The lists and the matches array start empty, not null.
	 */
	private List<String> relatedItems = new ArrayList<>();
	private List<String> answers = new ArrayList<>();
	private List<String> choices = new ArrayList<>();
	private String[] matches = new String[0];
	private boolean answerListChanged;
	/**
	 * Final, so Lombok makes no setter for it; names enter only through addField and are never
	 * removed.
	 */
	private final Set<String> fields = new HashSet<>();

	/** Whether the form field of the given name was submitted. */
	boolean hasField(String name) {
		return fields.contains(name);
	}

	void addField(String name) {
		fields.add(name);
	}
}
