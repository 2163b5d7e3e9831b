package com.lorlator.appl.manager;

import com.lorlator.appl.catalog.Feature;
import com.lorlator.sync.model.CourseRevisionCriterion;

import java.util.HashMap;
import java.util.Map;

/** A user's attempt of a module: the course, its kind and package, and the access it came through per kind of revision. */
public class ModuleAttempt {
	/**
	 * ModuleIndex files the attempt under this course id.
	 */
	private final String courseId;
	private final String code;
	private final String title;
	private final Feature feature;
	private final String packageId;
	/**
	 * Starts empty, and this class only reads it. A missing entry means getAccessRule gives null
	 * for that kind of revision.
	 */
	private final Map<CourseRevisionCriterion, AccessRule> accessRules = new HashMap<>();

	public ModuleAttempt(String courseId, String code, String title, Feature feature, String packageId) {
		this.courseId = courseId;
		this.code = code;
		this.title = title;
		this.feature = feature;
		this.packageId = packageId;
	}

	public String getCourseId() {
		return courseId;
	}

	public String getCode() {
		return code;
	}

	public String getTitle() {
		return title;
	}

	public Feature getFeature() {
		return feature;
	}

	public String getPackageId() {
		return packageId;
	}

	/** The access for the kind of revision, or null. */
	public AccessRule getAccessRule(CourseRevisionCriterion criterion) {
		return accessRules.get(criterion);
	}
}
