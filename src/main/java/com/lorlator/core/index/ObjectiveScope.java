package com.lorlator.core.index;

import com.lorlator.appl.catalog.Appraisal;
import com.lorlator.appl.appraisal.role.Role2;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Who may see the objectives of an appraisal: the roles of the scope. The learning index writes the documents of
 * the appraisals under a scope.
 */
public enum ObjectiveScope {

	/**
	 * Every role, so ALL includes any role list that is not empty.
	 */
	ALL("A", Role2.values()),
	APPRAISEE("E", Role2.APPRAISEE),
	APPRAISER("R", Role2.APPRAISER, Role2.SUPER_APPRAISER);

	private final String code;
	private final List<Role2> roles;

	ObjectiveScope(final String code, final Role2... roles) {
		this.code = code;
		// The role list cannot be changed.
		this.roles = Collections.unmodifiableList(Arrays.asList(roles));
	}

	public String getCode() {
		return code;
	}

	/** The scope of the code; everybody for an unknown or missing code. */
	public static ObjectiveScope fromCode(final String code) {
		// A null code matches no scope and also gives ALL.
		for (final ObjectiveScope scope : values()) {
			if (scope.code.equals(code)) {
				return scope;
			}
		}
		return ALL;
	}

	/** Whether one of the roles is a role of the scope. */
	public boolean includesAny(final List<Role2> others) {
		// A null or empty list includes nothing.
		if (others != null) {
			for (final Role2 role : others) {
				if (roles.contains(role)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Checks that an appraisal can be indexed: it needs an id. */
	void prepare(final Appraisal appraisal) {
		// Only the id is checked.
		if (appraisal.getId() == null) {
			throw new IllegalArgumentException("An appraisal without id cannot be indexed");
		}
	}
}
