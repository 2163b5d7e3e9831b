package com.lorlator.appl.appraisal;

import com.lorlator.appl.appraisal.access.DefaultAccessLevels;
import com.lorlator.appl.appraisal.role.Role2;

import java.util.Collection;
import java.util.EnumSet;
import java.util.Set;

/** The roles of an appraisal that a section is shown to or edited by. */
public enum Audience {
	ALL("A", EnumSet.allOf(Role2.class)),
	APPRAISEE("E", EnumSet.of(Role2.APPRAISEE)),
	APPRAISER("R", EnumSet.of(Role2.APPRAISER)),
	SUPER_APPRAISER("S", EnumSet.of(Role2.SUPER_APPRAISER)),
	APPRAISERS("RS", EnumSet.of(Role2.APPRAISER, Role2.SUPER_APPRAISER));

	public final String code;
	private final Set<Role2> roles;

	Audience(String code, Set<Role2> roles) {
		this.code = code;
		this.roles = roles;
	}

	/** The audience with the code; ALL when the code is blank or unknown. */
	public static Audience fromCode(String code) {
		// A null code matches nothing and falls through to ALL.
		for (Audience audience : values()) {
			if (audience.code.equals(code)) {
				return audience;
			}
		}
		// Unknown or blank codes widen to every role, not to none.
		return ALL;
	}

	/** The audience with the name or code; ALL when the value is blank or unknown. */
	public static Audience fromString(String value) {
		// Names are tried first and ignore case, e.g. "appraiser" gives APPRAISER; codes must
		// match exactly, so "rs" gives ALL.
		for (Audience audience : values()) {
			if (audience.name().equalsIgnoreCase(value)) {
				return audience;
			}
		}
		return fromCode(value);
	}

	public static Audience fromValue(String value) {
		return fromString(value);
	}

	private static Role2 toRole(Object o) {
		if (o instanceof Role2) {
			return (Role2) o;
		}
		// Role2.valueOf throws IllegalArgumentException for an access level whose name is not also
		// a role name.
		if (o instanceof DefaultAccessLevels) {
			return Role2.valueOf(((DefaultAccessLevels) o).name());
		}
		return null;
	}

	/** Whether the role (a role or access level) belongs to the audience. */
	public boolean includes(Object role) {
		// A collection is true when any element belongs; an empty collection is false.
		if (role instanceof Collection) {
			return includesAny(role);
		}
		Role2 r = toRole(role);
		// A null or other kind of object never belongs.
		return r != null && roles.contains(r);
	}

	public boolean includes(DefaultAccessLevels level) {
		// The cast selects the Object overload; without it this method would call itself.
		return includes((Object) level);
	}

	/** Whether any of the roles (or access levels) belongs to the audience. */
	public boolean includesAny(Object roles) {
		if (roles instanceof Collection) {
			for (Object role : (Collection<?>) roles) {
				if (includes(role)) {
					return true;
				}
			}
			return false;
		}
		return includes(roles);
	}

	/** Whether the role belongs to the audience. */
	public boolean matches(Object role) {
		return includes(role);
	}
}
