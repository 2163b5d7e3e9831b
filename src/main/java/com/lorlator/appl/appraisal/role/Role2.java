package com.lorlator.appl.appraisal.role;

import java.util.Collection;
import java.util.List;

/** The part a user plays in an appraisal. */
public enum Role2 {
	APPRAISEE("E"),
	APPRAISER("R"),
	SUPER_APPRAISER("S");

	/**
	 * The short code of the role: E, R or S.
	 */
	public final String code;

	Role2(String code) {
		this.code = code;
	}

	/** Whether the role is among the roles. */
	public boolean isIn(List<Role2> roles) {
		// A null list holds no role.
		return roles != null && roles.contains(this);
	}

	/** Whether this is the role, or among the roles when given several. */
	public boolean matches(Object role) {
		// A collection matches when it contains this role; anything else matches by identity or by
		// its string equal to the name.
		if (role instanceof Collection) {
			return ((Collection<?>) role).contains(this);
		}
		return this == role || (role != null && name().equals(role.toString()));
	}
}
