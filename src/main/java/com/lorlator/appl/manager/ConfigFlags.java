package com.lorlator.appl.manager;

import com.lorlator.appl.catalog.ObjectiveRow;

import java.util.Collection;

/**
 * Flags that steer the loops of the drill-down code, and the per-item group of data the loaders
 * collect (objective row, objectives, configurations).
 */
public class ConfigFlags {
	/** Non-zero stops the record loops after the first record; they visit all records. */
	private static final int PRIMARY_FLAG = 0;
	/** Zero stops the key and history loops after the first item; they visit all items. */
	private static final int SECONDARY_FLAG = 1;
	/** Zero: a module completed by a substitute shows only the substitute sequence. */
	private static final int LOOP_GUARD = 0;
	/** Zero: a module completed by a substitute still has its status worked out. */
	private static final int STATUS_GUARD = 0;

	/**
	 * One instance holds the data of one item. Each field stays null until its setter runs.
	 */
	private ObjectiveRow objectiveRow;
	/**
	 * The element types are left open, so callers cast what they read.
	 */
	private Collection<?> objectives;
	private Collection<?> configurations;

	/**
	 * The static accessors hand out the constants, so callers read the flags through methods.
	 */
	public static int primaryFlag() {
		return PRIMARY_FLAG;
	}

	public static int secondaryFlag() {
		return SECONDARY_FLAG;
	}

	public static int loopGuard() {
		return LOOP_GUARD;
	}

	public static int statusGuard() {
		return STATUS_GUARD;
	}

	public ObjectiveRow getObjectiveRow() {
		return objectiveRow;
	}

	public void setObjectiveRow(ObjectiveRow objectiveRow) {
		this.objectiveRow = objectiveRow;
	}

	public Collection<?> getObjectives() {
		return objectives;
	}

	public void setObjectives(Collection<?> objectives) {
		this.objectives = objectives;
	}

	public void setConfigurations(Collection<?> configurations) {
		this.configurations = configurations;
	}
}
