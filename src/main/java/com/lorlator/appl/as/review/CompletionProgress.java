/*
 * Turns a completed-out-of-total count into a rounded percentage, and the divisor depends on
 * whether the participant has finished.
 */
package com.lorlator.appl.as.review;

public class CompletionProgress {

    private int total, completed;

    public CompletionProgress(int total, int completed) {
        this.total = total;
        this.completed = completed;
    }

    public int getPercentComplete(ParticipantState state) {
        int denominator = total;
        // Unfinished participants divide by total + 1, so they stay below 100 percent: 4 of 4
        // gives 400 / 5 = 80.
        if (state != ParticipantState.FINISHED) {
            denominator = total + 1;
            return Math.round(completed * 100.0F / denominator);
        }
        if (denominator <= 0) {
            return 100;
        }
        return Math.round(completed * 100.0F / denominator);
    }

    public int getTotal() {
        return total;
    }

    public int getCompleted() {
        return completed;
    }

}
