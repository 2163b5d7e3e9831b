package com.lorlator.util;

import org.apache.ecs.Element;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.Option;
import org.apache.ecs.html.Select;
import org.apache.ecs.html.Span;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.ResourceBundle;

/** A span of time counted in one unit ("14 days", "2 years"), that moves dates forward or back. */
public final class DateOffset {
    private final DurationUnit unit;
    private final int count;

    public DateOffset(DurationUnit unit, int count) {
        this(unit, count, false);
    }

    /**
     * @param negative the offset points back in time
     */
    public DateOffset(DurationUnit unit, int count, boolean negative) {
        // A null unit becomes DAYS, so unit is never null.
        this.unit = unit == null ? DurationUnit.DAYS : unit;
        // The negative flag forces the count below zero whatever its sign; for example, 3 and -3
        // with negative set both store -3. Without the flag the sign is kept.
        this.count = negative ? -Math.abs(count) : count;
    }

    public DurationUnit getUnit() {
        return unit;
    }

    public int getCount() {
        return count;
    }

    /** Whether the offset moves a date at all. */
    public boolean isSet() {
        return count != 0;
    }

    /** The date moved forward by the offset. */
    public Timestamp addTo(Timestamp date) {
        return move(date, count);
    }

    /** The date moved back by the offset. */
    public Timestamp subtractFrom(Timestamp date) {
        return move(date, -count);
    }

    public Timestamp advance(Timestamp date) {
        return addTo(date);
    }

    public Timestamp rewind(Timestamp date) {
        return subtractFrom(date);
    }

    /**
     * A null date comes back as null.
     */
    private Timestamp move(Timestamp date, int amount) {
        if (date == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date.getTime());
        // Month and year moves clip to the end of the month: the 31st of one month plus one month
        // lands on the last day of a shorter month.
        calendar.add(unit.calendarField, amount);
        Timestamp moved = new Timestamp(calendar.getTimeInMillis());
        // The Calendar works in milliseconds, so the nanos are copied back to keep the part below
        // a millisecond.
        moved.setNanos(date.getNanos());
        return moved;
    }

    /**
     * The form fields of an offset: "[count] [unit] text", the count input and the unit select named
     * as given.
     *
     * @param units the units offered
     * @param onChange script run when a field changes, or null
     * @param cssClass style class of the fields, or null
     * @param textKey bundle key of the text after the fields, or null
     */
    public static Element formatRange(DurationUnit[] units, DateOffset offset, ResourceBundle bundle, String countName,
            String unitName, String onChange, String cssClass, String textKey) {
        Span span = new Span();
        // The field shows the size without its sign; -14 and 14 both show "14", and 0 shows empty.
        Input input = new Input(Input.TEXT, countName, offset.count == 0 ? "" : Integer.toString(Math.abs(offset.count)));
        input.setSize(4);
        Select select = new Select(unitName);
        for (DurationUnit u : units) {
            // Option values are enum names, so they read back with DurationUnit.valueOf. Labels
            // are looked up under the lowercase name, for example "days".
            select.addElement(new Option(u.name()).setSelected(u == offset.unit).addElement(text(bundle, u.name().toLowerCase())));
        }
        if (onChange != null) {
            input.setOnChange(onChange);
            select.setOnChange(onChange);
        }
        if (cssClass != null) {
            input.setClass(cssClass);
            select.setClass(cssClass);
        }
        span.addElement(input).addElement(" ").addElement(select);
        if (textKey != null) {
            span.addElement(" ").addElement(text(bundle, textKey));
        }
        return span;
    }

    private static String text(ResourceBundle bundle, String key) {
        // With no bundle, or no such key, the key itself is shown.
        return bundle != null && bundle.containsKey(key) ? bundle.getString(key) : key;
    }

    @Override
    public String toString() {
        // For example, "-14 days".
        return count + " " + unit.name().toLowerCase();
    }
}
