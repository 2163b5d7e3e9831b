package com.lorlator.appl.appraisal;


import com.lorlator.custom.porsche.model.question.QuestionElement;

import java.util.List;

public class QuestionItem {
	private Object category;
	private List<QuestionElement> elements;
	private String poolCode;
	private Object questionNumber;
	private String typeCode;
	private String id;
	private String name;
	private int parentId;
	private int sequence;
	private String text;
	private QuestionType type;
	private String sectionName;
	private boolean custom;
	/**
	 * Public and never set by this class.
	 */
	public Object qv;
	/** A question of a succession section: its name, section, text, place, type and whether the user added it. */
	public QuestionItem(String name, String sectionName, String text, int sequence, QuestionType type, boolean custom) {
		this.id = name;
		this.name = name;
		this.sectionName = sectionName;
		this.text = text;
		this.sequence = sequence;
		this.type = type;
		this.custom = custom;
	}
	/** An item of a test: a section or question, below its parent, at its place. */
	public QuestionItem(String id, int parentId, int sequence, String text) {
		this.id = id;
		this.name = id;
		this.parentId = parentId;
		this.sequence = sequence;
		this.text = text;
	}
	public String getId() { return id; }
	public String getName() { return name; }
	public int getParentId() { return parentId; }
	public int getSequence() { return sequence; }
	public String getText() { return text; }
	public QuestionType getType() { return type; }
	public Object getCategory() { return category; }
	public List<QuestionElement> getElements() { return elements; }
	public String getPoolCode() { return poolCode; }
	public Object getQuestionNumber() { return questionNumber; }
	public String getTypeCode() { return typeCode; }
}
