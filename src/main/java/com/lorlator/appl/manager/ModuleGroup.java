package com.lorlator.appl.manager;

import com.lorlator.appl.module.ModuleEntry;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The modules below sessions, by the path (course id/session id) of their parent session, then by level. */
public class ModuleGroup {
	private final Map<String, Map<Integer, List<ModuleEntry>>> modules;

	public ModuleGroup(Map<String, Map<Integer, List<ModuleEntry>>> modules) {
		// Null becomes an empty, unmodifiable map, so callers can iterate without a null check but
		// cannot add to it.
		this.modules = modules == null ? Collections.<String, Map<Integer, List<ModuleEntry>>>emptyMap() : modules;
	}

	public Map<String, Map<Integer, List<ModuleEntry>>> getModules() {
		return modules;
	}
}
