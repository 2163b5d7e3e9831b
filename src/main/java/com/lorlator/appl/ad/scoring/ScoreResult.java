/*
 * Combines one attempt's per-question results into a total score and a pass flag, then saves the
 * total. gradeAndSave loads the question pool for its question count and the AttemptRecord, passes
 * both to aggregate, saves the sum through DescendantTraversal and returns the flag.
 */
package com.lorlator.appl.ad.scoring;

import com.lorlator.appl.manager.AttemptRecord;

import com.lorlator.appl.esignature.ESignature;
import com.lorlator.dao.appl.answer.DescendantTraversal;
import com.lorlator.dao.appl.pool.data.QuestionPool;

import java.sql.Connection;

public final class ScoreResult {
    private boolean passed;
    private float score;
    
    public ScoreResult() {
        // Starts as passed so the &= in aggregate stays true only if no question is wrong; zero
        // questions keep it true.
        this.passed = true;
        this.score = 0.0f;
    }
    
    public static final boolean gradeAndSave(final Connection conn, final String personSid, final int examId, final int gradingScheme, final String npzAnswer, final float correctWeight, final float wrongWeight, final ESignature esig) {
        final QuestionPool gradingScheme2 = QuestionPool.load(conn, npzAnswer);
        final AttemptRecord test = AttemptRecord.load(conn, personSid, examId, gradingScheme);
        final ScoreResult result = aggregate(gradingScheme2.getQuestionCount(), test, correctWeight, wrongWeight);
        new DescendantTraversal(conn).saveScore(personSid, examId, gradingScheme, result.score, 0, esig);
        return result.passed;
    }
    
    // Passes only if every question is correct; the weights are split evenly across the questions.
    public static ScoreResult aggregate(final int questionCount, final AttemptRecord test, final float correctWeight, final float wrongWeight) {
        final ScoreResult result = new ScoreResult();
        // With 4 questions, correctWeight 2 and wrongWeight -1, each right answer adds 0.5 and
        // each wrong one -0.25, so 3 right and 1 wrong give 1.25.
        final float correctScore = (questionCount == 0) ? 0.0f : (correctWeight / questionCount);
        final float wrongScore = (questionCount == 0) ? 0.0f : (wrongWeight / questionCount);
        for (int i = 1; i <= questionCount; ++i) {
            // An entry counts as correct when the value at index i-1 equals its 1-based position
            // i.
            final boolean correct = test.getScoreByQuestionPosition()[i - 1] == i;
            final float score = correct ? correctScore : wrongScore;
            result.passed &= correct;
            final ScoreResult scoreResult = result;
            scoreResult.score += score;
        }
        return result;
    }
    
    public boolean isPassed() {
        return this.passed;
    }
    
    public float getScore() {
        return this.score;
    }
}
