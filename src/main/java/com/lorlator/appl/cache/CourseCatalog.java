package com.lorlator.appl.cache;

import com.lorlator.appl.Course;
import com.lorlator.appl.ItemDetailLoader;
import com.lorlator.appl.LearningObject;
import com.lorlator.appl.questionpool.ItemRef;
import com.lorlator.appl.questionpool.PoolHierarchy;
import com.lorlator.appl.questionpool.RuntimeFlags;

import java.sql.Connection;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Cache of the learning modules and question pools of the catalog; misses are loaded through the
 * course loader.
 */
public class CourseCatalog {

	/** Reads the news articles. */
	public ArticleManager getArticleManager() {
		// The manager is stateless, and a new one is made on each call.
		return new ArticleManager();
	}

	/** Reads the news articles. */
	public static final class ArticleManager {
		/** The article with the id, its senders' names in the site's name format; null for no article. */
		public com.lorlator.appl.article.Article getArticle(Connection connection, String articleId) {
			// The context comes from the singleton, not from the caller; only the connection comes
			// from the argument.
			com.lorlator.core.ContextManager context = com.lorlator.core.ContextManager.getInstance();
			com.lorlator.appl.article.ArticleData data = new com.lorlator.dao.appl.article.ArticleDao(connection)
					.findArticle(context, context.getNameFormat(), articleId);
			if (data == null) {
				return null;
			}
			com.lorlator.appl.article.Article article = new com.lorlator.appl.article.Article(data);
			// The id on the article is the one asked for.
			article.setArticleId(articleId);
			return article;
		}
	}

	/** The lookup values the catalog's objects refer to. */
	public ReferenceData getReferenceData() {
		return new ReferenceData();
	}

	/** The lookup values the catalog's objects refer to. */
	public static final class ReferenceData {
		/** The names of the statuses of catalog entries, by status id. */
		public Map<Integer, String> getStatusNames() {
			// The map keeps the order Draft, Active, Hidden, Archived for callers that iterate.
			// The labels are fixed English text, not message keys.
			Map<Integer, String> names = new java.util.LinkedHashMap<>();
			names.put(com.lorlator.appl.catalog.entry.CatalogEntry.STATUS_DRAFT, "Draft");
			names.put(com.lorlator.appl.catalog.entry.CatalogEntry.STATUS_ACTIVE, "Active");
			names.put(com.lorlator.appl.catalog.entry.CatalogEntry.STATUS_HIDDEN, "Hidden");
			names.put(com.lorlator.appl.catalog.entry.CatalogEntry.STATUS_ARCHIVED, "Archived");
			return names;
		}
	}

	private final ItemDetailLoader loader;
	/**
	 * ConcurrentHashMap keys and values cannot be null, so a null course id makes lookups throw.
	 * Entries stay until removed or cleared.
	 */
	private final Map<String, Course> courses = new ConcurrentHashMap<>();
	private final Map<Integer, ItemRef> pools = new ConcurrentHashMap<>();
	private final Map<String, String> lastPages = new ConcurrentHashMap<>();
	private final Map<String, RuntimeFlags> questions = new ConcurrentHashMap<>();
	private final Map<String, com.lorlator.appl.catalog.entry.CatalogEntry> catalogEntries = new ConcurrentHashMap<>();
	private final Map<String, Map<UserField<?>, Object>> userValues = new ConcurrentHashMap<>();
	private final SubjectCatalog subjects = new SubjectCatalog();

	public CourseCatalog() {
		this(new ItemDetailLoader());
	}

	public CourseCatalog(ItemDetailLoader loader) {
		this.loader = loader;
	}

	public ItemDetailLoader getLoader() {
		return loader;
	}

	public ItemDetailLoader getCourseLoader() {
		return loader;
	}

	public void put(Course course) {
		courses.put(course.getId(), course);
	}

	/** Drops the cached modules; learning paths and objects are rebuilt from them on the next access. */
	public void invalidate(CacheKind kind) {
		// Any other kind leaves the catalog as it is.
		if (kind == CacheKind.LEARNING_OBJECT || kind == CacheKind.LEARNING_PATH) {
			courses.clear();
		}
	}

	public boolean contains(String courseId) {
		return courses.containsKey(courseId);
	}

	public Course peek(String courseId) {
		return courses.get(courseId);
	}

	public Course get(Connection connection, String courseId) {
		Course course = courses.get(courseId);
		// A miss is loaded without a lock: two threads missing together both load, and the later
		// put wins. A null result is not cached, so a missing module is looked up again on every
		// call.
		if (course == null) {
			course = loader.load(connection, courseId);
			if (course != null) {
				courses.put(courseId, course);
			}
		}
		return course;
	}

	public Course getCourse(Connection connection, String courseId) {
		return get(connection, courseId);
	}

	/** The cache the catalog's items are read through: this catalog. */
	public CourseCatalog getItemCache() {
		return this;
	}

	/** The course with the id, its learning objectives loaded; null when there is none. */
	public Course getItem(Connection connection, String courseId) {
		Course course = get(connection, courseId);
		// A null objectives array means not loaded yet. The titles are set on the shared cached
		// instance, so every caller sees them.
		if (course != null && course.objectives == null) {
			java.util.List<String> titles = new java.util.ArrayList<>();
			for (com.lorlator.appl.catalog.ObjectiveRow row : new com.lorlator.appl.catalog.BatchFetcher(connection)
					.fetchByIds(java.util.Collections.singletonList(course.getId())).get(course.getId())) {
				titles.add(row.getTitle());
			}
			course.objectives = titles.toArray(new String[0]);
		}
		return course;
	}

	/** The subjects the courses are filed under. */
	public SubjectCatalog getSubjectCatalog() {
		return subjects;
	}

	public Course loadCourse(Connection connection, String courseId) {
		return get(connection, courseId);
	}

	public Course find(Connection connection, String courseId) {
		return get(connection, courseId);
	}

	public LearningObject findObject(Connection connection, String code) {
		// The code is looked up as a module id, and the Course is returned as the learning object.
		return get(connection, code);
	}

	/** The cached modules of the ids, by id, typed as the caller needs them (a course or a learning module). */
	@SuppressWarnings("unchecked")
	public <M extends com.lorlator.appl.LearningModule> Map<String, M> getAll(Set<String> courseIds) {
		// The cast is unchecked, so asking for a type the cached Course is not fails only where
		// the value is used. Ids not cached are skipped, never loaded.
		Map<String, M> result = new LinkedHashMap<>();
		for (String id : courseIds) {
			Course c = courses.get(id);
			if (c != null) {
				result.put(id, (M) c);
			}
		}
		return result;
	}

	/** Whether every one of the modules is cached. */
	public boolean containsAll(Collection<String> courseIds) {
		// True for an empty collection.
		return courses.keySet().containsAll(courseIds);
	}

	/** The attribute set defined for the kind of object. */
	public com.lorlator.appl.catalog.dynamicattributes.AttributeSet getAttributeSet(
			com.lorlator.appl.catalog.dynamicattributes.AttributeType2 type, Connection connection, boolean reload) {
		// Read from the database on every call; nothing is cached here.
		return new com.lorlator.dao.appl.attribute.AttributeDefinitionDao(connection).loadSet(type);
	}

	public com.lorlator.appl.catalog.dynamicattributes.AttributeSet loadAttributeSet(
			com.lorlator.appl.catalog.dynamicattributes.AttributeType2 type, Connection connection, boolean reload) {
		return getAttributeSet(type, connection, reload);
	}

	public Map<String, Course> findCourses(Connection connection, Collection<String> courseIds) {
		// Duplicates are collapsed for loading. The result follows the order of courseIds, and ids
		// the loader does not find are left out.
		preload(connection, new HashSet<>(courseIds));
		Map<String, Course> result = new LinkedHashMap<>();
		for (String id : courseIds) {
			Course c = courses.get(id);
			if (c != null) {
				result.put(id, c);
			}
		}
		return result;
	}

	/** Loads the modules that are not cached yet in one go. */
	public void preload(Connection connection, Set<String> courseIds) {
		// Works on a copy, so the caller's set is not changed.
		Set<String> missing = new HashSet<>(courseIds);
		missing.removeAll(courses.keySet());
		if (!missing.isEmpty()) {
			for (Course c : loader.loadCourses(connection, missing).values()) {
				// Keyed by the loaded module's own id.
				courses.put(c.getId(), c);
			}
		}
	}

	/** Keeps a value of the user (their course registry, learning path) with the cache. */
	public <F> void put(String userId, UserField<F> field, F value) {
		Map<UserField<?>, Object> values = userValues.computeIfAbsent(userId, k -> new ConcurrentHashMap<>());
		// A null value removes the field, since a ConcurrentHashMap cannot hold null.
		if (value == null) {
			values.remove(field);
		} else {
			values.put(field, value);
		}
	}

	/** The value of the user kept with the cache, or null. */
	@SuppressWarnings("unchecked")
	public <F> F get(String userId, UserField<F> field) {
		Map<UserField<?>, Object> values = userValues.get(userId);
		// The unchecked cast holds because put stores only values of the field's own type.
		return values == null ? null : (F) values.get(field);
	}

	public boolean hasCourse(String courseId) {
		return contains(courseId);
	}

	/** The cached module, or null when it is not cached. */
	public Course getCourse(String courseId) {
		return peek(courseId);
	}

	/** The language bundles of the cached module by bundle id; empty when the module is not cached. */
	public Map<String, com.lorlator.dao.localized.LearningObjectDescriptor> getLanguageBundles(String courseId) {
		Course course = peek(courseId);
		// The empty map is immutable.
		return course == null ? java.util.Collections.emptyMap() : course.getBundles();
	}

	/** Gives the cached module the title; a module that is not cached is left to load it. */
	public void setTitle(String courseId, String title) {
		Course course = peek(courseId);
		if (course != null) {
			// Changes the shared cached instance, so every holder of it sees the new title.
			course.setTitle(title);
		}
	}

	/** The cached module for the plan of the term (the same in every term), or null when it is not cached. */
	public Course getCourse(String termId, String courseId) {
		return peek(courseId);
	}

	/** The cached modules of the ids, by id. */
	public Map<String, Course> getCourses(Set<String> courseIds) {
		return this.<Course>getAll(courseIds);
	}

	/** The catalog entry with the code, loaded on a miss. */
	public com.lorlator.appl.catalog.entry.CatalogEntry getCatalogEntry(Connection connection, String code) {
		com.lorlator.appl.catalog.entry.CatalogEntry entry = catalogEntries.get(code);
		if (entry == null) {
			// A miss builds a new entry for the code and calls insert with the connection before
			// caching it.
			entry = new com.lorlator.appl.catalog.entry.CatalogEntry(com.lorlator.core.ContextManager.current(), code, null);
			entry.insert(connection);
			catalogEntries.put(code, entry);
		}
		return entry;
	}

	/** Drops the courses of the ids from the cache. */
	public void invalidate(java.util.Collection<?> courseIds) {
		for (Object id : courseIds) {
			// String.valueOf lets non-string ids such as 42 match "42". A null element becomes
			// "null".
			remove(String.valueOf(id));
		}
	}

	public void remove(String courseId) {
		// Drops the catalog entry too but keeps the last page; evict does the reverse.
		catalogEntries.remove(courseId);
		courses.remove(courseId);
	}

	public void evict(String courseId) {
		courses.remove(courseId);
		lastPages.remove(courseId);
	}

	public ItemRef findPool(Connection connection, int poolId) {
		ItemRef pool = pools.get(poolId);
		if (pool == null) {
			// A pool that is not found is not cached and is looked up again next time.
			pool = PoolHierarchy.findPool(connection, poolId);
			if (pool != null) {
				pools.put(poolId, pool);
			}
		}
		return pool;
	}

	public ItemRef getQuestionPool(Connection connection, int poolId) {
		return findPool(connection, poolId);
	}

	public void evictPool(int poolId) {
		pools.remove(poolId);
	}

	/** The run-time question of the item path, cached; null when there is none. */
	public RuntimeFlags getQuestion(Connection connection, String questionPath) {
		RuntimeFlags question = questions.get(questionPath);
		if (question == null) {
			// A question that is not found is not cached.
			question = RuntimeFlags.find(connection, questionPath, null, null, false);
			if (question != null) {
				questions.put(questionPath, question);
			}
		}
		return question;
	}

	/** The title of the module with the given id, else the id itself. */
	public String getDisplayName(Connection connection, String courseId) {
		Course c = get(connection, courseId);
		// Falls back to the id when the module is missing or has no title.
		return c != null && c.getTitle() != null ? c.getTitle() : courseId;
	}

	/** The attribute set defined for the kind of catalog object. */
	public com.lorlator.appl.catalog.dynamicattributes.AttributeSet getAttributeSet(
			com.lorlator.appl.catalog.dynamicattributes.AttributeTarget target, Connection connection, boolean reload) {
		// The target's name must also be an AttributeType2 constant; otherwise valueOf throws
		// IllegalArgumentException.
		return getAttributeSet(com.lorlator.appl.catalog.dynamicattributes.AttributeType2.valueOf(target.name()), connection, reload);
	}

	public com.lorlator.appl.catalog.dynamicattributes.AttributeSet loadAttributes(
			com.lorlator.appl.catalog.dynamicattributes.AttributeTarget target, Connection connection, boolean reload) {
		return getAttributeSet(target, connection, reload);
	}

	public ItemDetailLoader getItemLoader() {
		return loader;
	}

	/** The catalog itself, as the pages that look modules up through the registry read it. */
	public CourseCatalog getCourses() {
		return this;
	}

	/** The module, loaded on a miss. */
	public Course findCourse(Connection connection, String courseId) {
		return get(connection, courseId);
	}

	/** Drops the module from the cache, so that it is read anew on its next use. */
	public void refreshCourse(String courseId) {
		remove(courseId);
	}

	/** The cache of the modules' language bundles: the catalog, which keeps them with the modules. */
	public CourseCatalog getBundleCache() {
		return this;
	}

	/**
	 * Built without size or time limits, so entries stay until invalidated.
	 */
	private final com.google.common.cache.Cache<String, com.lorlator.appl.catalog.NavItem> navItems =
			com.google.common.cache.CacheBuilder.newBuilder().build();

	private final Map<Integer, String> classificationKeys = new ConcurrentHashMap<>();

	private final Map<String, String> gradeLabels = new ConcurrentHashMap<>();

	/** The navigation entries of the catalog categories by category key; read from the catalog_category table when empty. */
	public com.google.common.cache.Cache<String, com.lorlator.appl.catalog.NavItem> getNavItems() {
		// Filled only while empty, so an empty table is queried again on every call. Concurrent
		// first callers may both read it.
		if (navItems.size() == 0) {
			readLookups("SELECT category_key, label, image_url FROM catalog_category",
					rs -> navItems.put(rs.getString(1), new com.lorlator.appl.catalog.NavItem(rs.getString(2), rs.getString(3))));
		}
		return navItems;
	}

	/** The lookup tables of the catalog. */
	public LookupTables getLookupTables() {
		return new LookupTables();
	}

	/** The lookup tables of the catalog, as {@link #getLookupTables()}. */
	public LookupTables getLookups() {
		return getLookupTables();
	}

	/** The lookup tables of the catalog. */
	public final class LookupTables {
		/** The message keys of the course classifications by classification; read from course_classification when empty. */
		public Map<Integer, String> getClassificationKeys() {
			if (classificationKeys.isEmpty()) {
				readLookups("SELECT classification, message_key FROM course_classification",
						rs -> classificationKeys.put(rs.getInt(1), rs.getString(2)));
			}
			return classificationKeys;
		}

		/** The labels of the grades of the grade scale by grade code; read from grade_scale when empty. */
		public Map<String, String> getLabels() {
			if (gradeLabels.isEmpty()) {
				readLookups("SELECT grade_code, label FROM grade_scale",
						rs -> gradeLabels.put(rs.getString(1), rs.getString(2) == null ? "" : rs.getString(2)));
			}
			return gradeLabels;
		}
	}

	private interface LookupRow {
		void read(java.sql.ResultSet rs) throws java.sql.SQLException;
	}

	/**
	 * Uses its own connection from the context and always releases it, even when reading fails.
	 */
	private static void readLookups(String sql, LookupRow row) {
		com.lorlator.core.ContextManager context = com.lorlator.core.ContextManager.getInstance();
		Connection connection = context.getConnection();
		try (java.sql.PreparedStatement ps = connection.prepareStatement(sql); java.sql.ResultSet rs = ps.executeQuery()) {
			while (rs.next()) {
				row.read(rs);
			}
		} catch (java.sql.SQLException e) {
			// The SQLException is wrapped in an unchecked exception, so the lookup getters need no
			// throws clause.
			throw new IllegalStateException("cannot read the catalog lookups", e);
		} finally {
			context.releaseConnection(connection);
		}
	}

	/** The module, loaded on a miss. */
	public Course load(Connection connection, String courseId) {
		return get(connection, courseId);
	}

	/** The modules of the ids, by id; those not cached are loaded. */
	public Map<String, Course> loadCourses(Connection connection, Collection<String> courseIds) {
		return findCourses(connection, courseIds);
	}

	/** The users of the person ids, by person id. */
	public Map<String, com.lorlator.appl.user.User2> findUsers(Connection connection, Set<String> userIds) {
		Map<String, com.lorlator.appl.user.User2> result = new LinkedHashMap<>();
		for (Map.Entry<String, com.lorlator.appl.user.User2> e
				: com.lorlator.appl.user.User2.loadByIds(connection, new java.util.ArrayList<>(userIds)).entries()) {
			// When an id comes back more than once, the first user is kept.
			result.putIfAbsent(e.getKey(), e.getValue());
		}
		return result;
	}

	/** Drops the values kept for the user, so they are read again. */
	public void refreshUser(Connection connection, String userId) {
		// Only the values kept through put are dropped; cached modules stay.
		userValues.remove(userId);
	}

	/** Empties the whole cache. */
	public void clear() {
		// The lookup tables and navigation items are not emptied here.
		courses.clear();
		pools.clear();
		lastPages.clear();
		questions.clear();
		catalogEntries.clear();
		userValues.clear();
	}

	public void putLastPage(String courseCode, String pageCode) {
		// Kept by course code; evict and clear drop it, but remove does not.
		lastPages.put(courseCode, pageCode);
	}

	public String getLastPage(String courseCode) {
		return lastPages.get(courseCode);
	}
}
