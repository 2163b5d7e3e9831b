package com.lorlator.appl.catalog.access;

import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.core.ContextManager;
import com.lorlator.model.ObjectType;
import com.lorlator.util.Pair;

import java.sql.Connection;

/**
 * Builds and splits the keys that name an item within a course (a session, field or attribute of
 * it), and checks a user's access to such items.
 */
public class AccessChecker {
	/**
	 * Course codes must not contain it, since splitKey splits at its first occurrence.
	 */
	private static final String SEPARATOR = ":";

	private final Connection connection;
	private final ContextManager contextManager;

	public AccessChecker(Connection connection, ContextManager contextManager) {
		this.connection = connection;
		this.contextManager = contextManager;
	}

	public Connection getConnection() {
		return connection;
	}

	public ContextManager getContextManager() {
		return contextManager;
	}

	/** The key of an item of a course. */
	public static String buildKey(String courseCode, String itemCode) {
		// e.g. ("C1", "S2") gives "C1:S2"; a null part becomes the text "null".
		return courseCode + SEPARATOR + itemCode;
	}

	/** The course code and item code of a key made by {@link #buildKey}. */
	public static Pair<String, String> splitKey(String key) {
		// Splits at the first colon, so the item keeps later ones: "C1:S2:x" gives ("C1", "S2:x").
		int i = key.indexOf(SEPARATOR);
		// With no separator the whole key is the course code and the item code is null.
		return i < 0 ? Pair.of(key, (String) null) : Pair.of(key.substring(0, i), key.substring(i + SEPARATOR.length()));
	}

	public static Pair<String, String> splitCode(String code) {
		return splitKey(code);
	}

	/** The object id under which the permissions of a session are kept. */
	public static String objectId(String courseCode, String sessionCode) {
		return buildKey(courseCode, sessionCode);
	}

	/** The key of an attribute of an object. */
	public static String sessionKey(String objectId, String attributeKey) {
		// The object id already holds a colon, so the key reads course:session:attribute.
		return buildKey(objectId, attributeKey);
	}

	public static boolean canAccess(PermittedObjectPool pool, String courseCode, String itemCode) {
		// Access to an item requires modify rights, not just read rights.
		return pool.isModifiable(ObjectType.LEARNING_OBJECT, buildKey(courseCode, itemCode));
	}

	public static boolean canView(PermittedObjectPool pool, String objectId, String attributeKey) {
		// Viewing needs read rights on the attribute key; editing, below, needs modify rights on
		// it.
		return pool.isReadable(ObjectType.LEARNING_OBJECT, sessionKey(objectId, attributeKey));
	}

	public static boolean canEdit(PermittedObjectPool pool, String objectId, String attributeKey) {
		return pool.isModifiable(ObjectType.LEARNING_OBJECT, sessionKey(objectId, attributeKey));
	}
}
