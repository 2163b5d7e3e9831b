package com.lorlator.appl.manager;

import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.ListMultimap;
import com.lorlator.appl.enablement.ChargeItem;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** The structure of the programs a drill-down looks at: the items of each program (and package). */
public class LearningContext {
	private final ListMultimap<String, ChargeItem> items;

	/** @param items the items of each program, keyed by {@link #key(String, String)} */
	public LearningContext(ListMultimap<String, ChargeItem> items) {
		// The map is copied, so later changes to the caller's map don't show here. The Guava
		// immutable copy rejects null keys and values.
		this.items = ImmutableListMultimap.copyOf(items);
	}

	/** The key of a program's items: its learning id and, when it has one, its package id. */
	public static String key(String learningId, String packageId) {
		// A null or empty package id gives the bare learning id. For example, ("L1", "P2") gives
		// "L1:P2" and ("L1", "") gives "L1".
		return packageId == null || packageId.isEmpty() ? learningId : learningId + ":" + packageId;
	}

	/** The items of the program, or an empty list. */
	public List<ChargeItem> getItems(String learningId, String packageId) {
		// A fresh list each call, so callers may change it. An unknown key gives an empty list.
		return new ArrayList<>(items.get(key(learningId, packageId)));
	}

	/** The learning ids of the program's items; null when the program has none. */
	public Set<String> getChildTrainingIds(String learningId, String packageId) {
		List<ChargeItem> children = items.get(key(learningId, packageId));
		if (children.isEmpty()) {
			return null;
		}
		Set<String> ids = new LinkedHashSet<>();
		for (ChargeItem item : children) {
			// An item without a learning id counts by its own id. Duplicates collapse and the
			// first-seen order is kept.
			ids.add(item.getLearningId() != null ? item.getLearningId() : item.getId());
		}
		return ids;
	}
}
