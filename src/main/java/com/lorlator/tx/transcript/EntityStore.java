package com.lorlator.tx.transcript;

import java.util.HashMap;
import java.util.Map;

/**
 * The entities loaded while a transcript is written, kept by their id so each is loaded once.
 */
public final class EntityStore {

	private final Map<String, Object> entities = new HashMap<>();

	public Object get(String id) {
		return entities.get(id);
	}

	public void put(String id, Object entity) {
		entities.put(id, entity);
	}

	/**
	 * Checks the key, not the value, so an id stored with null still counts as loaded.
	 */
	public boolean contains(String id) {
		return entities.containsKey(id);
	}
}
