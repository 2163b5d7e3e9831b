package com.lorlator.core.maintenance;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A training requirement to resolve: its key, its options by item id, and whether all options must be met or how
 * many of them.
 */
public class TrainingRequest {

	public final String key;
	/**
	 * Options keep the order they were added in. A second option for the same item id replaces the
	 * first.
	 */
	public final Map<String, RequirementOption> rules = new LinkedHashMap<>();
	public boolean requireAll;
	public int minCount;
	public int maxCount;

	public TrainingRequest(final String key) {
		this.key = key;
	}
}
