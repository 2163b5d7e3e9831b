/*
 * Guava predicate that hands each registry entry, together with the stored registry,
 * code-to-transcript map and set of visibilities, to CourseRegistry.accepts, which makes the whole
 * decision.
 */
package com.lorlator.appl.course;

import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableMap;
import com.lorlator.appl.transcript.TranscriptEntry2;

import java.util.Set;

/**
 * Keeps the registry entries whose transcript visibility is one of the given ones.
 */
final class ItemPredicate implements Predicate<ItemEntry> {
	private final CourseRegistry registry;
	private final boolean requireItems;
	private final ImmutableMap<String, TranscriptEntry2> codesMap;
	private final Set<Visibility> visibilities;

	ItemPredicate(CourseRegistry registry, boolean requireItems, ImmutableMap<String, TranscriptEntry2> codesMap,
			Set<Visibility> visibilities) {
		this.registry = registry;
		this.requireItems = requireItems;
		this.codesMap = codesMap;
		this.visibilities = visibilities;
	}

	@Override
	public boolean apply(ItemEntry entry) {
		// The result is exactly what CourseRegistry.accepts returns for these arguments.
		return CourseRegistry.accepts(registry, entry, codesMap, visibilities);
	}
}
