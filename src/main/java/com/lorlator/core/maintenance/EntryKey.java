/*
 * Pairs a user id and an item id as a map key, equal and hashed by both parts, so entries of one
 * user for one item group together; either part may be null.
 */
package com.lorlator.core.maintenance;

import java.util.Objects;

/** Identifies the transcript entries of one user for one item. */
public final class EntryKey {

	public final String userId;
	public final String itemId;

	public EntryKey(final String userId, final String itemId) {
		this.userId = userId;
		this.itemId = itemId;
	}

	@Override
	public boolean equals(final Object o) {
		if (!(o instanceof EntryKey)) {
			return false;
		}
		final EntryKey other = (EntryKey) o;
		return Objects.equals(userId, other.userId) && Objects.equals(itemId, other.itemId);
	}

	@Override
	public int hashCode() {
		return Objects.hash(userId, itemId);
	}
}
