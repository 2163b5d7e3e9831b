package com.lorlator.appl.appraisal;

import com.lorlator.appl.appraisal.role.Role2;

import java.util.Collections;
import java.util.List;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

/**
 * A level of the appraisal chain (appraisee, appraiser, super appraiser ...): its id, its level
 * (the appraisee is level 0) and its label, with the keys of the rating scales it may use.
 */
public class Employee {
	private final String id;
	private final int level;
	private final String label;
	private final Set<String> accessKeys;

	public Employee(String id, int level, String label, Set<String> accessKeys) {
		this.id = id;
		this.level = level;
		this.label = label;
		// The keys are copied, so later changes to the caller's set do not apply. A null set
		// leaves only scales without a key open.
		this.accessKeys = accessKeys == null ? Collections.<String>emptySet() : new HashSet<>(accessKeys);
	}

	public String getId() { return id; }
	public int getLevel() { return level; }
	public String getLabel() { return label; }

	/** A stage of the chain is held by the level itself. */
	public Employee getEmployee() { return this; }

	/** Whether the level may use the rating scale with the access key; a scale without a key is open to all. */
	public boolean hasAccess(String accessKey) {
		return accessKey == null || accessKey.isEmpty() || accessKeys.contains(accessKey);
	}

	/** Whether the level may rate with the scale of the code. */
	public boolean lookup(String scaleCode) {
		return hasAccess(scaleCode);
	}

	/** The role a user at this level plays: the appraisee at level 0, the appraiser at 1, above that the super appraiser. */
	public Role2 getRole() {
		// Negative levels also map to the appraisee; every level from 2 up maps to the super
		// appraiser.
		return level <= 0 ? Role2.APPRAISEE : level == 1 ? Role2.APPRAISER : Role2.SUPER_APPRAISER;
	}

	/** Whether this level is the level of one of the roles. */
	public boolean matches(List<Role2> roles) {
		return roles != null && roles.contains(getRole());
	}

	/** Whether this level is at or past the other level (a level, or a level number). */
	public boolean hasReached(Object other) {
		if (other instanceof Employee) {
			return level >= ((Employee) other).level;
		}
		if (other instanceof Number) {
			return level >= ((Number) other).intValue();
		}
		// Null counts as reached; any other type of value never does.
		return other == null;
	}

	@Override
	public boolean equals(Object o) {
		// Equality is by id only, so two levels with one id but different numbers are equal;
		// hashCode must stay in step.
		return o instanceof Employee && Objects.equals(id, ((Employee) o).id);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(id);
	}
}
