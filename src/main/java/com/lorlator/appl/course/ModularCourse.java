package com.lorlator.appl.course;

import com.lorlator.appl.Course;
import com.lorlator.appl.curriculum.ModuleSettings;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A course made of modules, each with its own settings.
 */
public class ModularCourse extends Course {
	private final Map<String, ModuleSettings> moduleSettings = new LinkedHashMap<>();

	/** The settings of the module of the given course code, or null. */
	public ModuleSettings getModuleSettings(String courseCode) {
		// Keyed by course code; null when the code has no settings.
		return moduleSettings.get(courseCode);
	}
}
