package com.lorlator.tx.exam.review;

/**
 * The score of an exam attempt as the review summary reads it: score, maximum score and status.
 */
public final class ScoreResult {

    public final float score;

    public final float maxScore;

    public final String status;

    /**
     * All fields are final and public, so a result never changes once built.
     */
    public ScoreResult(float score, float maxScore, String status) {
        this.score = score;
        this.maxScore = maxScore;
        this.status = status;
    }
}
