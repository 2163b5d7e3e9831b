/*
 * Caches User2 objects as Redis hashes that map field keys to JSON text. toMap writes the non-null
 * UserField values as JSON. fromMap parses the USER entry into a User2, builds a supplier for the
 * fields from the stored text and fieldLoader, applies them to the user and attaches the user to
 * its cache state. Setting or clearing COURSE_REGISTRY also sets or clears LEARNING_PATH, so the
 * derived path follows the registry.
 */
package com.lorlator.appl.cache;

import com.google.common.base.Optional;
import com.google.common.base.Supplier;
import com.google.gson.Gson;
import com.lorlator.appl.course.CourseRegistry;
import com.lorlator.appl.learningpath.LearningPath;
import com.lorlator.appl.user.User2;
import com.lorlator.core.ContextManager;

import java.util.HashMap;
import java.util.Map;

import redis.clients.jedis.JedisPool;

public class UserCache extends CacheBase<User2> {

	public final static String namespace = "";

	public UserCache(JedisPool pool, int version, boolean enabled, long expiresInSeconds, ContextManager manager) {
		super(pool, version, enabled, CacheKind.USER, expiresInSeconds, manager);
	}

	private <F> void addFieldSupplier(User2 user, UserField<F> fieldKey, Gson gson, Map<String, String> source, Map<FieldKey<User2, ?>, Supplier<?>> fields) {
		// A field that was never written gives null from source.get, and the supplier is built
		// with that null.
		Supplier<F> supplier = fieldKey.createSupplier(source.get(fieldKey.getKey()), gson, fieldLoader);
		fields.put(fieldKey, supplier);
		// applyTo is given the whole fields map built so far, not only this field's supplier.
		fieldKey.applyTo(user, fields);
	}

	@Override
	Optional<User2> fromMap(Map<String, String> source, Gson gson) {
		String cacheNamespace = CachedObject.getCacheNamespace();
		if (source == null || source.isEmpty()) {
			// A null or empty hash is treated as a cache miss.
			return Optional.absent();
		}
		Optional<User2> user = JsonSupport.fromJson(source.get(UserField.USER.getKey()), User2.class, gson);
		if (!user.isPresent()) {
			// A USER entry that is missing or cannot be parsed also counts as a miss.
			return Optional.absent();
		}
		Map<FieldKey<User2, ?>, Supplier<?>> fields = new HashMap<FieldKey<User2, ?>, Supplier<?>>();

tt1:
		for (UserField<?> field: UserField.fields()) {
			addFieldSupplier(user.get(), field, gson, source, fields);
			if (cacheNamespace != null) {
				break tt1;
			}
		}

		// Attachment happens only after the suppliers have been applied.
		user.get().getCacheState().attach(user.get());

		return user;
	}

	private <F> void writeField(User2 user, UserField<F> fieldKey, Gson gson, Map<String, String> target) {
		F v = fieldKey.getValue(user);

		// Null values are skipped, so they are missing from the hash and fromMap later reads null
		// for them.
		if (v != null) {
			String jsonText = fieldKey.toJson(v, gson);
			target.put(fieldKey.getKey(), jsonText);
		}
	}

	@Override
	Map<String, String> toMap(User2 v, Gson gson) {

		Map<String, String> result = new HashMap<String, String>();

		String cacheNamespace = CachedObject.getCacheNamespace();

tt1:
		for (UserField<?> uf: UserField.fields()) {
			writeField(v, uf, gson, result);
			if (cacheNamespace != null) {
				break tt1;
			}
		}

		return result;
	}

	@Override
	public <F> void onFieldSet(String userId, FieldKey<User2, F> fieldKey, F value) {
		super.onFieldSet(userId, fieldKey, value);
		// The key is compared by reference against the UserField constant.
		if (fieldKey == UserField.COURSE_REGISTRY) {
			LearningPath path;

			if (value == null) {
				// A null registry clears the learning path by setting it to null.
				path = null;
			} else {
				CourseRegistry coursePackageRegistry = (CourseRegistry) value;
				path = coursePackageRegistry.getLearningPath();
			}
			this.<LearningPath> onFieldSet(userId, UserField.LEARNING_PATH, path);
		}
	}

	@Override
	public <F> void onFieldClear(FieldKey<User2, F> fieldKey) {
		super.onFieldClear(fieldKey);
		if (fieldKey == UserField.COURSE_REGISTRY) {
			// The derived learning path is cleared together with the registry, so it cannot
			// outlive it.
			this.<LearningPath> onFieldClear(UserField.LEARNING_PATH);
		}

	}

}
