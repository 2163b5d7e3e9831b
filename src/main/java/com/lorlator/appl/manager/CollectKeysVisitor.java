/*
 * Walks a drill-down and gathers the non-null learning ids of its modules into a sorted set that
 * the caller owns.
 */
package com.lorlator.appl.manager;

import com.lorlator.appl.learningpath.LearningPathVisitor;
import com.lorlator.appl.transcript.UserTrainingHistoryDescriptorData;

import java.util.Map;
import java.util.TreeSet;

/** Collects the learning ids of the modules of a drill-down. */
public class CollectKeysVisitor implements LearningPathVisitor {
	private final TreeSet<String> keys;

	public CollectKeysVisitor(DrillDownProcessor processor, Map<String, UserTrainingHistoryDescriptorData> histories,
			TreeSet<String> keys) {
		// The set is shared, so ids from earlier walks stay and duplicates fold into one.
		this.keys = keys;
	}

	@Override
	public boolean visit(CompetencyDrillDownData competency) {
		return true;
	}

	@Override
	public boolean visit(LearningModuleDrillDownData module) {
		// TreeSet rejects null, so modules without a learning id are skipped.
		if (module.getLearningId() != null) {
			keys.add(module.getLearningId());
		}
		return true;
	}
}
