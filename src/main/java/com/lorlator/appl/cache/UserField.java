package com.lorlator.appl.cache;

import com.google.common.base.Supplier;
import com.google.gson.Gson;
import com.lorlator.appl.course.CourseRegistry;
import com.lorlator.appl.learningpath.LearningPath;
import com.lorlator.appl.user.User2;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * A field of a cached user, stored as JSON under its own key of the user's hash: the user itself, the
 * user's course registry and learning path. Values missing from the hash are loaded on first use.
 */
public final class UserField<F> implements FieldKey<User2, F> {

	public static final UserField<User2> USER = new UserField<>("user", User2.class);
	public static final UserField<CourseRegistry> COURSE_REGISTRY = new UserField<>("courseRegistry", CourseRegistry.class);
	public static final UserField<LearningPath> LEARNING_PATH = new UserField<>("learningPath", LearningPath.class);

	private static final List<UserField<?>> FIELDS = Collections.unmodifiableList(Arrays.<UserField<?>>asList(
			USER, COURSE_REGISTRY, LEARNING_PATH));

	/** The field suppliers of each user read from the cache. */
	private static final Map<User2, Map<FieldKey<User2, ?>, Supplier<?>>> SUPPLIERS =
			Collections.synchronizedMap(new WeakHashMap<>());

	private final String key;
	private final Class<F> type;

	private UserField(String key, Class<F> type) {
		this.key = key;
		this.type = type;
	}

	public static List<UserField<?>> fields() {
		return FIELDS;
	}

	@Override
	public String getKey() {
		return key;
	}

	public String toJson(F value, Gson gson) {
		return gson.toJson(value, type);
	}

	/** Supplies the value of the JSON text, or (without text) the value the loader finds for the user. */
	public Supplier<F> createSupplier(String json, Gson gson, CacheBase.FieldLoader<User2> loader) {
		return new FieldSupplier<>(this, json, gson, loader);
	}

	/** Attaches the field suppliers to the user. */
	public void applyTo(User2 user, Map<FieldKey<User2, ?>, Supplier<?>> fields) {
		for (Supplier<?> supplier : fields.values()) {
			// Only suppliers made by createSupplier get the owner id, which they need to load a
			// missing value.
			if (supplier instanceof FieldSupplier) {
				((FieldSupplier<?>) supplier).ownerId = user.getId();
			}
		}
		// Weak keys: the entry goes once the user is no longer reachable. Users are matched by
		// equals and hashCode, and a later call replaces the suppliers attached before.
		SUPPLIERS.put(user, fields);
	}

	/** The value of the field for the user: the user itself, else what its supplier gives. */
	@SuppressWarnings("unchecked")
	public F getValue(User2 user) {
		// USER needs no supplier: the user is its own value.
		if (this == USER) {
			return (F) user;
		}
		Map<FieldKey<User2, ?>, Supplier<?>> fields = SUPPLIERS.get(user);
		Supplier<?> supplier = fields == null ? null : fields.get(this);
		// A user never passed to applyTo, or one without this field, gives null.
		return supplier == null ? null : (F) supplier.get();
	}

	private static final class FieldSupplier<F> implements Supplier<F> {
		private final UserField<F> field;
		private final String json;
		private final Gson gson;
		private final CacheBase.FieldLoader<User2> loader;
		private String ownerId;
		private boolean done;
		private F value;

		FieldSupplier(UserField<F> field, String json, Gson gson, CacheBase.FieldLoader<User2> loader) {
			this.field = field;
			this.json = json;
			this.gson = gson;
			this.loader = loader;
		}

		@Override
		public synchronized F get() {
			if (!done) {
				// Stored JSON wins over the loader; the loader runs only once applyTo has set the
				// owner id.
				if (json != null) {
					value = gson.fromJson(json, field.type);
				} else if (loader != null && ownerId != null) {
					value = loader.load(ownerId, field);
				}
				// Set even when nothing was found, so a get before applyTo stays null for good.
				done = true;
			}
			return value;
		}
	}
}
