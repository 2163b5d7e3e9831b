/*
 * Immutable report cell holding a kind, a value and a time zone; getLabel formats the value by its
 * kind for a locale, with dates shown in the stored zone.
 */
package com.lorlator.util.cell;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** A cell made by CellFactory. */
public final class Cell implements Cell2 {
    private final Kind kind;
    private final Object value;
    private final TimeZone zone;

    Cell(Kind kind, Object value, TimeZone zone) {
        // A null value always makes an EMPTY cell, whatever kind was asked for, so getLabel never
        // formats null.
        this.kind = value == null ? Kind.EMPTY : kind;
        this.value = value;
        // The zone is fixed when the cell is built: null means the JVM default at construction,
        // not at formatting.
        this.zone = zone == null ? TimeZone.getDefault() : zone;
    }

    @Override
    public Kind getKind() {
        return kind;
    }

    @Override
    public Object getValue() {
        return value;
    }

    public TimeZone getTimeZone() {
        return zone;
    }

    @Override
    public String getPrefix() {
        return "";
    }

    @Override
    public String getLabel(Locale locale) {
        Locale l = locale == null ? Locale.getDefault() : locale;
        switch (kind) {
            case EMPTY:
                return "";
            case INTEGER:
                // The value must be a Number here; for example, 1234 prints as "1,234" in
                // Locale.US.
                return NumberFormat.getIntegerInstance(l).format(value);
            case NUMBER:
                return NumberFormat.getNumberInstance(l).format(value);
            case DATE: {
                DateFormat f = DateFormat.getDateInstance(DateFormat.MEDIUM, l);
                f.setTimeZone(zone);
                return f.format((Date) value);
            }
            case DATE_TIME: {
                DateFormat f = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, l);
                f.setTimeZone(zone);
                return f.format((Date) value);
            }
            // TEXT and RAW print the value's own text, unescaped.
            default:
                return value.toString();
        }
    }

    @Override
    public boolean hasAlignment() {
        return kind == Kind.INTEGER || kind == Kind.NUMBER;
    }

    @Override
    public String toString() {
        return getLabel(Locale.getDefault());
    }
}
