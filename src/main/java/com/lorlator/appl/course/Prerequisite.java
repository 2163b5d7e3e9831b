package com.lorlator.appl.course;

import com.lorlator.appl.catalog.Feature;
import com.lorlator.appl.catalog.listing.SubstituteModule;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

import lombok.Getter;
import lombok.Setter;

/**
 * A module a learner must have taken before enrolling in another one, how that is checked, and
 * the modules that may stand in for it.
 */
@Getter
@Setter
public class Prerequisite {
	private String learningId;
	private String title;
	private CheckType checkType;
	private Feature learningType;
	/**
	 * Empty rather than null, so the key never ends in "null".
	 */
	private String businessLogic = "";
	private String section;
	private int group;
	private boolean useAndPrereqBusinessLogic;
	private final List<SubstituteModule> substituteModules = new ArrayList<>();

	public void addSubstituteModule(SubstituteModule module) {
		substituteModules.add(module);
	}

	/** Addresses of the substitute modules under the base address. */
	public String valueOfSubstitutes(URI baseUri, String objectId, String displayId) {
		// Each substitute's id is resolved against baseUri and joined by commas; no substitutes
		// give an empty string.
		StringJoiner joiner = new StringJoiner(",");
		for (SubstituteModule module : substituteModules) {
			joiner.add(baseUri.resolve(module.getLearningObjectId()).toString());
		}
		return joiner.toString();
	}

	public PrerequisiteKey generateKeyByCheckTypeAndLogic() {
		// Check type name, colon, business logic; a null type with empty logic gives ":".
		return new PrerequisiteKey((checkType != null ? checkType.name() : "") + ":" + businessLogic);
	}

	/** The prerequisites grouped by their section, in the order they come. */
	public static Map<String, List<Prerequisite>> extractPrerequisiteBySection(List<Prerequisite> prerequisites) {
		Map<String, List<Prerequisite>> result = new LinkedHashMap<>();
		for (Prerequisite p : prerequisites) {
			// Prerequisites without a section are grouped under the text "null".
			result.computeIfAbsent(String.valueOf(p.section), k -> new ArrayList<>()).add(p);
		}
		return result;
	}

	/** Whether the result of an enrolment shows that the prerequisites are met. */
	public static boolean isPrerequisiteFulfilled(ActionResult result) {
		// VALIDATION_OK_SO_FAR also counts as met.
		return result == ActionResult.SUCCESSFUL || result == ActionResult.VALIDATION_OK_SO_FAR;
	}

	/**
	 * The prerequisites sorted by title, each module once.
	 *
	 * @param descending whether to sort from Z to A
	 */
	public static List<Prerequisite> sortAndDistinctPrerequisites(List<Prerequisite> prerequisites, boolean descending) {
		Map<String, Prerequisite> distinct = new LinkedHashMap<>();
		if (prerequisites != null) {
			for (Prerequisite p : prerequisites) {
				// The first prerequisite of each learning id is kept; later duplicates are
				// dropped. A null list gives an empty result.
				distinct.putIfAbsent(p.learningId, p);
			}
		}
		List<Prerequisite> list = new ArrayList<>(distinct.values());
		// A null title sorts as empty; the sort is stable, so equal titles keep first-seen order
		// either way.
		Comparator<Prerequisite> byTitle = Comparator.comparing(p -> p.title == null ? "" : p.title);
		Collections.sort(list, descending ? byTitle.reversed() : byTitle);
		return list;
	}
}
