package com.lorlator.appl.course;

import java.util.Objects;

/**
 * Key of a group of prerequisites with the same check type and business logic.
 */
public final class PrerequisiteKey {
	private final String key;

	public PrerequisiteKey(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}

	@Override
	public boolean equals(Object o) {
		// Equal by key text alone; two null keys are equal, and hashCode agrees.
		return o instanceof PrerequisiteKey && Objects.equals(key, ((PrerequisiteKey) o).key);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(key);
	}

	@Override
	public String toString() {
		return key;
	}
}
