package com.lorlator.appl.ah.schedule;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableList;

/**
 * The schedule of one resource: its rows by day and how many bookings it has.
 */
public class ScheduleGroup {

	/**
	 * Maps a group to its resource key, for indexing groups by resource; a null group throws.
	 */
	public static final Function<ScheduleGroup, ResourceKey> KEY_FUNCTION = new Function<ScheduleGroup, ResourceKey>() {
		@Override
		public ResourceKey apply(ScheduleGroup group) {
			return group.getKey();
		}
	};

	private final ResourceKey key;
	private final ImmutableList<ScheduleRow> rows;
	private final int bookedCount;
	/**
	 * Flagged and column are the only mutable state; until set after construction they stay false
	 * and 0.
	 */
	private boolean flagged;
	private int column;

	/**
	 * Rows and booked count are kept as given; the count is not checked against the rows.
	 */
	public ScheduleGroup(ResourceKey key, ImmutableList<ScheduleRow> rows, int bookedCount) {
		this.key = key;
		this.rows = rows;
		this.bookedCount = bookedCount;
	}

	public ResourceKey getKey() {
		return key;
	}

	public ImmutableList<ScheduleRow> getRows() {
		return rows;
	}

	public int getBookedCount() {
		return bookedCount;
	}

	/** Whether one of the resource's bookings starts a group of parallel bookings. */
	public boolean isFlagged() {
		return flagged;
	}

	public void setFlagged(boolean flagged) {
		this.flagged = flagged;
	}

	public int getColumn() {
		return column;
	}

	public void setColumn(int column) {
		this.column = column;
	}
}
