package com.lorlator.custom.huthwaite.newreports.results;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/** Shared state and formatting of the survey results report rows. */
final class ReportContext2 {
    /**
     * A zero-length array, so sharing it across reports exposes no elements to change.
     */
    private static final String[] FLAGS = new String[0];

    private ReportContext2() {
    }

    /** The flags shared by the row processors of one report. */
    static String[] flags() {
        return FLAGS;
    }

    /** A percentage score as shown in the report, with at most one decimal. */
    static String formatScore(float percent) {
        // Locale.ROOT always gives '.' as the decimal point. 12.34 gives "12.3%" and 50 gives
        // "50%".
        return new DecimalFormat("0.#", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(percent) + "%";
    }
}
