package com.lorlator.util.cell;

import java.util.Locale;

/** One cell of a report row, written by the HTML, CSV and spreadsheet formatters. */
public interface Cell2 {

    /** What a cell holds. */
    enum Kind {
        /**
         * A null value always becomes EMPTY. RAW holds markup written as it is, TEXT plain text.
         */
        EMPTY, TEXT, RAW, INTEGER, NUMBER, DATE, DATE_TIME
    }

    Kind getKind();

    /** The value: a String, Number or Date by kind; null for EMPTY. */
    Object getValue();

    /** Text shown before the label. */
    String getPrefix();

    /** The value as text for the locale. */
    String getLabel(Locale locale);

    /** True when the cell is aligned to the right, as numbers are. */
    boolean hasAlignment();
}
