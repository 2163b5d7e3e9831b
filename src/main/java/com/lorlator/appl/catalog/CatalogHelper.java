package com.lorlator.appl.catalog;

import com.lorlator.appl.permission.PermissionManager;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.core.Configuration;
import com.lorlator.core.UserSession;
import com.lorlator.model.ObjectType;
import com.lorlator.util.Pair;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Helpers for catalog keys and for the catalog rights of a user; answers are kept per permission
 * checker until its caches are cleared.
 */
public final class CatalogHelper {
	private CatalogHelper() {
	}

	/** Answers kept per permission checker, by object key. */
	private static Map<String, Boolean> answers(Map<PermissionManager, Map<String, Boolean>> cache, PermissionManager checker) {
		// Holding the wrapper's own lock makes the lookup and insert one step, so one checker
		// never gets two inner maps.
		synchronized (cache) {
			// Inner maps are concurrent because answers are read and added after the outer lock is
			// released.
			return cache.computeIfAbsent(checker, k -> new ConcurrentHashMap<>());
		}
	}

	/** The catalog rights of a user: whether they may edit and manage the sessions of a course. */
	public static final class CatalogCache {
		/**
		 * Weak keys let an entry go once its checker is no longer referenced elsewhere; clear()
		 * drops it sooner.
		 */
		private static final Map<PermissionManager, Map<String, Boolean>> MANAGED = Collections.synchronizedMap(new WeakHashMap<>());

		private CatalogCache() {
		}

		static boolean canManage(PermissionManager checker, Connection connection, String courseCode) {
			// The first answer for a course code is kept for this checker until clear(); later
			// changes to rights are not seen before then.
			return answers(MANAGED, checker).computeIfAbsent(courseCode,
					k -> checker.canManage(connection, k, ObjectType.LEARNING_OBJECT));
		}

		/** Drops the rights kept for the checker. */
		public static void clear(PermissionManager checker) {
			MANAGED.remove(checker);
		}
	}

	/** Changes to the sessions of a course: who may make them. */
	public static final class CatalogSyncer {
		private CatalogSyncer() {
		}

		/** Whether the user may edit the course's sessions. */
		public static boolean canEdit(UserSession session, Connection connection, String courseCode) {
			return CatalogCache.canManage(session.getPermissionChecker(), connection, courseCode);
		}

		/** Whether the user may add, clone and manage the course's sessions. */
		public static boolean canManage(Configuration.CatalogConfig config, UserSession session, Connection connection, String courseCode) {
			return CatalogCache.canManage(session.getPermissionChecker(), connection, courseCode);
		}
	}

	/** Builds and splits the keys of items of a course, and answers the user's rights on sessions. */
	public static final class AccessChecker {
		private static final Map<PermissionManager, Map<String, Boolean>> READ = Collections.synchronizedMap(new WeakHashMap<>());
		private static final Map<PermissionManager, Map<String, Boolean>> DELETE = Collections.synchronizedMap(new WeakHashMap<>());

		private AccessChecker() {
		}

		/** Whether the user may use (read) the session of the course. */
		public static boolean canUseSession(UserSession session, Connection connection, String courseCode, String sessionCode) {
			return hasAccess(session, connection, buildKey(courseCode, sessionCode));
		}

		/** Whether the user may delete the session of the course. */
		public static boolean canDelete(UserSession session, Connection connection, String courseCode, String sessionCode) {
			PermissionManager checker = session.getPermissionChecker();
			return answers(DELETE, checker).computeIfAbsent(buildKey(courseCode, sessionCode),
					k -> checker.canManage(connection, k, ObjectType.LO_SESSION));
		}

		/** Whether the user may read the learning object or session of the id (a session id holds its course code). */
		public static boolean hasAccess(UserSession session, Connection connection, String id) {
			PermissionManager checker = session.getPermissionChecker();
			// An id that splits without a session code is checked as a learning object, any other
			// id as a session.
			ObjectType type = splitSessionId(id).second == null ? ObjectType.LEARNING_OBJECT : ObjectType.LO_SESSION;
			// READ holds course ids and session keys side by side; the type comes from the id, so
			// each key always maps to one type.
			return answers(READ, checker).computeIfAbsent(id, k -> checker.canAccess(connection, k, type));
		}

		/** Whether the pool lets the user change the learning object, or its item of the code when one is given. */
		public static boolean hasAccess(PermittedObjectPool pool, String moduleId, String itemCode) {
			// A null item code checks the learning object itself.
			return itemCode == null ? pool.isModifiable(ObjectType.LEARNING_OBJECT, moduleId)
					: pool.isModifiable(ObjectType.LO_SESSION, buildKey(moduleId, itemCode));
		}

		/** Drops the rights kept for the checker. */
		public static void clearCache(PermissionManager checker) {
			// MANAGED lives in CatalogCache and has to be cleared there as well.
			READ.remove(checker);
			DELETE.remove(checker);
		}

		/**
		 * Keys built here must split back through splitSessionId, so both go through the access
		 * package's AccessChecker.
		 */
		public static String buildKey(String courseCode, String itemCode) {
			return com.lorlator.appl.catalog.access.AccessChecker.buildKey(courseCode, itemCode);
		}

		/** Whether the pool permits the session of the course. */
		public static boolean isPermitted(PermittedObjectPool pool, String courseCode, String sessionCode) {
			return pool.isPermitted(ObjectType.LO_SESSION, buildKey(courseCode, sessionCode));
		}

		/** The session ids the pool permits, in their order. */
		public static List<String> filterPermitted(PermittedObjectPool pool, List<String> sessionIds) {
			List<String> result = new ArrayList<>();
			// Ids are checked as given, unlike isPermitted, which builds the key from course and
			// session code first.
			for (String id : sessionIds) {
				if (pool.isPermitted(ObjectType.LO_SESSION, id)) {
					result.add(id);
				}
			}
			return result;
		}

		/** The items whose learning object (id by the extractor) the pool lets the user read. */
		public static <T> Iterable<T> filterAccessible(com.lorlator.appl.access.AccessRights rights,
				com.lorlator.util.SessionState state, PermittedObjectPool pool, Iterable<T> items,
				com.google.common.base.Function<? super T, String> idOf) {
			// A lazy view: the pool is asked again each time the result is iterated.
			return com.google.common.collect.Iterables.filter(items,
					item -> pool.isReadable(ObjectType.LEARNING_OBJECT, idOf.apply(item)));
		}

		/** The items whose learning object (id by the extractor) the pool lets the user change. */
		public static <T> Iterable<T> filterEditable(com.lorlator.appl.access.AccessRights rights,
				com.lorlator.util.SessionState state, PermittedObjectPool pool, Iterable<T> items,
				com.google.common.base.Function<? super T, String> idOf) {
			// Lazy like filterAccessible; the pool is asked on each iteration.
			return com.google.common.collect.Iterables.filter(items,
					item -> pool.isModifiable(ObjectType.LEARNING_OBJECT, idOf.apply(item)));
		}

		/** The course code and session code of a session id. */
		public static Pair<String, String> splitSessionId(String sessionId) {
			return com.lorlator.appl.catalog.access.AccessChecker.splitKey(sessionId);
		}
	}
}
