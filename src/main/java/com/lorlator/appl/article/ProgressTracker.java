/*
 * Turns a percentage given as text into a scale factor for the ScaledModel base by choosing among
 * descending threshold bands.
 */
package com.lorlator.appl.article;

import com.lorlator.common.model.ScaledModel;

/**
 * Maps a percentage to a scale factor; input that cannot be handled falls back to 0.7.
 */
public final class ProgressTracker extends ScaledModel {

    private int percent;

    public ProgressTracker(final String percent) {
        // Stays 100 when parsing fails, because the catch does not touch it.
        this.percent = 100;
        try {
            this.percent = Integer.parseInt(percent);
            // Each band tests strictly greater than, so a boundary value falls to the lower band:
            // "80" gives 0.97, "70" gives 0.72 and "50" gives 0.47.
            if (this.percent > 75) {
                setScale(0.97f);
                return;
            }

            if (this.percent > 66) {
                setScale(0.72f);
                return;
            }

            if (this.percent > 50) {
                setScale(0.63f);
                return;
            }

            if (this.percent > 33) {
                setScale(0.47f);
                return;
            }

            if (this.percent > 25) {
                setScale(0.3f);
                return;
            }

            // Values of 25 or below, negatives included, get 0.22.
            setScale(0.22f);
        } catch (Exception eq) {
            // Non-numeric text, null, or a number outside int range ends here.
            setScale(0.7f);
        }
    }
}
