/*
 * Abstract base for a timed item on a resource schedule. It holds an id, title, start and end,
 * plus layout state that a day grid fills in: the column and its label, first and last flags,
 * start and end percentages and a slot count. Two Guava functions give each event a lookup key,
 * its id, and a sort key that orders by start time and then by id. Subclasses set the slot count
 * through the protected setter. clone gives a copy with its own PercentRange, so layout changes on
 * the copy leave the original's span alone.
 */
package com.lorlator.appl.ah.schedule;

import com.google.common.base.Function;
import com.lorlator.util.DateRange;

import java.sql.Timestamp;
import java.util.Date;

/**
 * An event on a resource's schedule, with its place in the day grid (column, percentages of the
 * visible hours).
 */
public abstract class ScheduleEvent implements Cloneable {

	/** The span of the event as shown: its dates and the percentages of the row they cover. */
	public static class PercentRange implements Cloneable {

		private Date start;
		private Date end;
		private double startPercent;
		/**
		 * Defaults to 100, so a span whose end percent is never set reaches the end of the row.
		 */
		private double endPercent = 100;

		public PercentRange(Date start, Date end) {
			this.start = start;
			this.end = end;
		}

		public Date getStart() {
			return start;
		}

		public Date getEnd() {
			return end;
		}

		public double getStartPercent() {
			return startPercent;
		}

		public void setStartPercent(double startPercent) {
			this.startPercent = startPercent;
		}

		public double getEndPercent() {
			return endPercent;
		}

		public void setEndPercent(double endPercent) {
			this.endPercent = endPercent;
		}

		/**
		 * Object.clone copies fields shallowly, so the copy shares the same start and end Date
		 * objects.
		 */
		@Override
		protected PercentRange clone() {
			try {
				return (PercentRange) super.clone();
			} catch (CloneNotSupportedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The id of an event. */
	public static final Function<ScheduleEvent, String> KEY_FUNCTION = new Function<ScheduleEvent, String>() {
		@Override
		public String apply(ScheduleEvent event) {
			return event.getId();
		}
	};

	/** Events sort by start, then by id. */
	public static final Function<ScheduleEvent, String> SORT_KEY_FUNCTION = new Function<ScheduleEvent, String>() {
		@Override
		public String apply(ScheduleEvent event) {
			// Zero-padding the start to 20 digits makes string order follow time order: a start of
			// 1500 ms with id "a" gives "00000000000000001500|a". A null start counts as 0 and
			// sorts ahead of later starts, and equal starts fall back to comparing ids.
			return String.format("%020d|%s", event.getStart() == null ? 0L : event.getStart().getTime(), event.getId());
		}
	};

	private final String id;
	private final String title;
	private Timestamp start;
	private Timestamp end;
	private boolean allDay;
	private boolean primary;
	private boolean first;
	private boolean last;
	private boolean positioned;
	private int column;
	private String columnLabel;
	private double startPercent;
	/**
	 * Defaults to 100 percent, the right edge of the row, until the layout sets it.
	 */
	private double endPercent = 100;
	private PercentRange percentRange;
	private DateRange<Timestamp> range;
	/**
	 * Every event takes one slot unless a subclass sets more; ResourceBooking sets it from its
	 * unit count.
	 */
	private int slotCount = 1;

	protected ScheduleEvent(String id, String title, Timestamp start, Timestamp end, boolean allDay, boolean primary) {
		this.id = id;
		this.title = title;
		this.start = start;
		this.end = end;
		this.allDay = allDay;
		this.primary = primary;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public Timestamp getStart() {
		return start;
	}

	public void setStart(Timestamp start) {
		this.start = start;
	}

	public Timestamp getEnd() {
		return end;
	}

	public void setEnd(Timestamp end) {
		this.end = end;
	}

	public boolean isAllDay() {
		return allDay;
	}

	public void setAllDay(boolean allDay) {
		this.allDay = allDay;
	}

	/** Primary events are the ones counted as bookings of the resource. */
	public boolean isPrimary() {
		return primary;
	}

	public void setPrimary(boolean primary) {
		this.primary = primary;
	}

	public boolean isFirst() {
		return first;
	}

	public void setFirst(boolean first) {
		this.first = first;
	}

	public boolean isLast() {
		return last;
	}

	public void setLast(boolean last) {
		this.last = last;
	}

	public void setPositioned(boolean positioned) {
		this.positioned = positioned;
	}

	public int getColumn() {
		return column;
	}

	public void setColumn(int column) {
		this.column = column;
	}

	public String getColumnLabel() {
		return columnLabel;
	}

	public void setColumnLabel(String columnLabel) {
		this.columnLabel = columnLabel;
	}

	public double getStartPercent() {
		return startPercent;
	}

	public void setStartPercent(double startPercent) {
		this.startPercent = startPercent;
	}

	public double getEndPercent() {
		return endPercent;
	}

	public void setEndPercent(double endPercent) {
		this.endPercent = endPercent;
	}

	/**
	 * True only when a PercentRange is attached to this event; it reports on percentRange and does
	 * not look at startPercent or endPercent.
	 */
	public boolean hasPercentSpan() {
		return percentRange != null;
	}

	public PercentRange getPercentRange() {
		return percentRange;
	}

	public DateRange<Timestamp> getRange() {
		return range;
	}

	public void setRange(DateRange<Timestamp> range) {
		this.range = range;
	}

	/** The number of parallel slots the event takes. */
	public int getSlotCount() {
		return slotCount;
	}

	protected void setSlotCount(int slotCount) {
		this.slotCount = slotCount;
	}

	/**
	 * Start, end and the DateRange are shared with the original, but the PercentRange is cloned,
	 * so setting percentages on the copy's range leaves the original's range unchanged.
	 */
	@Override
	public ScheduleEvent clone() {
		try {
			ScheduleEvent copy = (ScheduleEvent) super.clone();
			if (percentRange != null) {
				copy.percentRange = percentRange.clone();
			}
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
}
