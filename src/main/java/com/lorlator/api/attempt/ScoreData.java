package com.lorlator.api.attempt;

import java.util.List;

/**
 * The scores of an attempt: the maximum score, the attempt number, the score of each page and the
 * selections made on each question.
 */
public final class ScoreData {

    private final float maxScore;

    private final int attemptNumber;

    private final double[] pageScores;

    private final List<List<List<Boolean>>> selections;

    public ScoreData(float maxScore, int attemptNumber, double[] pageScores, List<List<List<Boolean>>> selections) {
        this.maxScore = maxScore;
        this.attemptNumber = attemptNumber;
        // The array is stored and returned without copying, so later changes to it show up in
        // getTotalScore.
        this.pageScores = pageScores;
        this.selections = selections;
    }

    public float getMaxScore() {
        return maxScore;
    }

    public int getAttemptNumber() {
        return attemptNumber;
    }

    public double[] getPageScores() {
        return pageScores;
    }

    /** The sum of the page scores. */
    public double getTotalScore() {
        // An empty array totals 0; maxScore is not applied. For example, page scores {2.5, 1.0}
        // total 3.5.
        double total = 0;
        for (double score : pageScores) {
            total += score;
        }
        return total;
    }
}
