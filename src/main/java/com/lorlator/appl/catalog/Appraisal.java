package com.lorlator.appl.catalog;

/**
 * A reference resource as the learning index writes it: its id, the learning object it belongs to and the code shown
 * to users.
 */
public class Appraisal {
	/**
	 * All three are fixed at construction; there are no setters.
	 */
	private final String id;
	private final String subjectId;
	private final String code;

	public Appraisal(String id, String subjectId, String code) {
		this.id = id;
		this.subjectId = subjectId;
		this.code = code;
	}

	public String getId() {
		return id;
	}

	public String getSubjectId() {
		return subjectId;
	}

	public String getCode() {
		return code;
	}
}
