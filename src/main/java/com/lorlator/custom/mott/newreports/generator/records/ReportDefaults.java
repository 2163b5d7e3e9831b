package com.lorlator.custom.mott.newreports.generator.records;

import java.util.concurrent.atomic.AtomicInteger;

/** The defaults of a course in a locale: its title (first) and provider (second). */
public class ReportDefaults {
    /**
     * Static and atomic, so concurrent callers in every report get distinct numbers. Nothing here
     * resets it.
     */
    private static final AtomicInteger SEQUENCE = new AtomicInteger();

    private final String first;
    private final String second;

    public ReportDefaults(String first, String second) {
        this.first = first;
        this.second = second;
    }

    /** The number of the row being mapped, counting from 0. */
    public static int nextSequence() {
        return SEQUENCE.getAndIncrement();
    }

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }
}
