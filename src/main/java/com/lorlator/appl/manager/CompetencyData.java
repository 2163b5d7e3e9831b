package com.lorlator.appl.manager;

import com.lorlator.dao.localized.CompetencyEntity;
import com.lorlator.util.DateOffset;
import com.lorlator.view.assignment.edit.AcquireMethod;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What a competency asks for: its modules (sections, by course id), how many are required, how it is
 * acquired and the time limits on the histories that count.
 */
public class CompetencyData {
	public String id;
	public String competencyId;
	public String competencyName;
	public String refCode;
	public String desc;
	public AcquireMethod acquireMethod;
	public boolean requireAllModule;
	public boolean allRequired;
	public boolean enforceBlocking;
	public int noOfModuleRequired;
	public int minimumRequired;
	/**
	 * Keyed by course id and insertion-ordered, so the sections come back in the order they were
	 * put in.
	 */
	public final Map<String, BaseSection> sections = new LinkedHashMap<>();
	public DateOffset guardOffset;
	public DateOffset blockingOffset;
	public DateOffset validityOffset;
	/**
	 * The getter hands out this list itself, not a copy, so callers add the bundles through it.
	 */
	private final List<CompetencyEntity> languageBundles = new ArrayList<>();

	public List<CompetencyEntity> getLanguageBundles() {
		return languageBundles;
	}
}
