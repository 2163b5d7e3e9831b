package com.lorlator.util.cell;

import com.lorlator.util.cell.Cell2.Kind;

import java.util.Date;
import java.util.TimeZone;

/** Makes report cells. A null value makes an empty cell. */
public final class CellFactory {
    /**
     * Cell has no setters, so this one instance serves wherever an empty cell is needed.
     */
    public static final Cell EMPTY = new Cell(Kind.EMPTY, null, null);

    private CellFactory() {
    }

    /** A text cell. */
    public static Cell create(String text) {
        // A null text gives an EMPTY cell, not a TEXT one.
        return new Cell(Kind.TEXT, text, null);
    }

    /** A cell of markup, written as it is. */
    public static Cell createRaw(String markup) {
        return new Cell(Kind.RAW, markup, null);
    }

    public static Cell text(String text) {
        return create(text);
    }

    public static Cell textCell(String text) {
        return create(text);
    }

    public static Cell ofText(String text) {
        return create(text);
    }

    public static Cell of(String text) {
        return create(text);
    }

    /** A date and time cell in the default zone. */
    public static Cell of(Date date) {
        // of(Date) shows date and time, while date(Date) shows the date alone.
        return new Cell(Kind.DATE_TIME, date, null);
    }

    public static Cell of(long value) {
        // A long makes an INTEGER cell; a double goes through number instead.
        return integer(value);
    }

    /** A date and time cell shown in the zone. */
    public static Cell of(Date date, TimeZone zone) {
        return dateTime(date, zone);
    }

    public static Cell date(Date date) {
        // No zone is given, so the JVM default zone at creation is used.
        return new Cell(Kind.DATE, date, null);
    }

    public static Cell dateCell(Date date) {
        return date(date);
    }

    /** A date cell shown in the zone. */
    public static Cell ofDate(Date date, TimeZone zone) {
        return new Cell(Kind.DATE, date, zone);
    }

    /** A date and time cell shown in the zone. */
    public static Cell dateTime(Date date, TimeZone zone) {
        return new Cell(Kind.DATE_TIME, date, zone);
    }

    public static Cell create(long value) {
        return integer(value);
    }

    public static Cell integer(long value) {
        // The long is boxed to a Long that is never null, so the cell is never EMPTY.
        return new Cell(Kind.INTEGER, value, null);
    }

    public static Cell numberCell(long value) {
        return integer(value);
    }

    public static Cell number(double value) {
        // Shown with the locale's number format, which rounds to at most three fraction digits:
        // 2.34567 shows as "2.346".
        return new Cell(Kind.NUMBER, value, null);
    }

    public static Cell decimal(double value) {
        return number(value);
    }
}
