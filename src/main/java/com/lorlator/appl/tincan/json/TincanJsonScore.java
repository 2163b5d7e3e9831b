/*
 * Holds a statement score as read from JSON. ScoreConverter copies it.
 */
package com.lorlator.appl.tincan.json;

/**
 * An xAPI score in JSON form.
 */
public class TincanJsonScore {

    /**
     * Boxed so that an absent value stays null; only present values are set on the converted
     * Score.
     */
    private Float scaled;
    private Float raw;
    private Float min;
    private Float max;

    public Float getScaled() {
        return scaled;
    }

    public Float getRaw() {
        return raw;
    }

    public Float getMin() {
        return min;
    }

    public Float getMax() {
        return max;
    }
}
