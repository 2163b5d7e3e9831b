package com.lorlator.core.maintenance;

import com.google.common.base.Function;

/** The user and item of a transcript entry. */
class KeyFunction implements Function<TranscriptEntry, EntryKey> {

	/**
	 * The entry must not be null.
	 */
	@Override
	public EntryKey apply(final TranscriptEntry entry) {
		return new EntryKey(entry.userId, entry.itemId);
	}
}
