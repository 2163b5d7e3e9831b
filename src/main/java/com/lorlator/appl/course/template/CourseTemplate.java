/*
 * Serializable bean of a course template whose equals and hashCode look only at the id and ignore
 * the name.
 */
package com.lorlator.appl.course.template;

import java.io.Serializable;
import java.util.Objects;

/**
 * A template of the pages of a course, by id.
 */
public class CourseTemplate implements Serializable {
	private static final long serialVersionUID = 1L;

	private Integer id;
	private String name;

	public CourseTemplate() {
	}

	public CourseTemplate(Integer id, String name) {
		this.id = id;
		this.name = name;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public boolean equals(Object o) {
		// Two templates whose ids are both null compare equal, since Objects.equals matches null
		// with null.
		return o instanceof CourseTemplate && Objects.equals(id, ((CourseTemplate) o).id);
	}

	@Override
	public int hashCode() {
		// Objects.hashCode gives 0 for a null id, in line with equals.
		return Objects.hashCode(id);
	}
}
