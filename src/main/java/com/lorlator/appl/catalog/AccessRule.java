package com.lorlator.appl.catalog;

import java.sql.Connection;

/**
 * A rule that decides the access a user has to an item, by the value of a named permission.
 */
public interface AccessRule {
	/** The name of the permission the rule reads. */
	String getName();

	/** Whether any value other than none grants the access. */
	boolean requiresOne();

	/** Whether only {@link #getExpectedValue()} grants the access. */
	boolean requiresExactValue();

	/**
	 * The value the permission is compared with when requiresExactValue() is true.
	 */
	int getExpectedValue();

	/** The access granted for the item of the given code. */
	Object evaluate(Connection connection, String code);

	/** Whether a page of this status is open to the role, in preview or with the full menu. */
	boolean isAvailable(boolean preview, boolean fullMenu, PageRole role);
}
