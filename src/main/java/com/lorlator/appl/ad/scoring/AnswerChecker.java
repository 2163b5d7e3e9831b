/*
 * Grades one free-text answer against a stored correct answer and records the score. saveResult
 * opens a DescendantTraversal on the connection, asks evaluate for an Outcome, maps it to a weight
 * and saves it. evaluate fetches both strings and hands them to checkAnswer, which compares them
 * after normalize strips the delimiter characters. The delimiters string is built once in the
 * static initializer and shared by all calls.
 */
package com.lorlator.appl.ad.scoring;

import com.lorlator.appl.esignature.ESignature;
import com.lorlator.dao.appl.answer.DescendantTraversal;
import com.lorlator.tracking.model.status.Outcome;

import java.sql.Connection;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

public final class AnswerChecker {
    /**
     * Character set given to StringTokenizer in normalize; each of its characters is dropped
     * rather than kept.
     */
    private static final String delimiters;
    
    // Decodes the characters stripped from answers before they are compared.
    static {
        final char[] charArray = "".toCharArray();
        for (int length = charArray.length, i = 0; i < length; ++i) {
            final char c = charArray[i];
            final int n = i % 7;
            int n2 = 0;
            switch (n) {
                case 0: {
                    n2 = 178;
                    break;
                }
                case 1: {
                    n2 = 208;
                    break;
                }
                case 2: {
                    n2 = 67;
                    break;
                }
                case 3: {
                    n2 = 75;
                    break;
                }
                case 4: {
                    n2 = 47;
                    break;
                }
                case 5: {
                    n2 = 122;
                    break;
                }
                default: {
                    n2 = 187;
                    break;
                }
            }
            // Each character is XORed with a key picked by its position modulo 7, so the key
            // cycles every seven characters.
            charArray[i] = (char)(c ^ (0x64 ^ n2));
        }
        delimiters = new String(charArray).intern();
    }
    
    public static final boolean saveResult(final Connection conn, final int exam_id, final int qst_spl_id, final String studentSid, final float correctWeight, final float wrongWeight, final String npzAnswer, final ESignature esig) {
        final DescendantTraversal vManager = new DescendantTraversal(conn);
        final Outcome outcome = evaluate(vManager, studentSid, npzAnswer, exam_id, qst_spl_id);
        final boolean isCorrect = outcome == Outcome.PASSED;
        // UNKNOWN scores 0.0f; with correctWeight 1.0 and wrongWeight -0.5, PASSED saves 1.0 and
        // FAILED saves -0.5.
        final float score = ((outcome == Outcome.PASSED) ? correctWeight : ((outcome == Outcome.FAILED) ? wrongWeight : 0.0f));
        // The score is saved for every outcome, including UNKNOWN, while the returned flag is true
        // only for PASSED.
        vManager.saveScore(npzAnswer, exam_id, qst_spl_id, score, 0, esig);
        return isCorrect;
    }
    
    public static final Outcome evaluate(final DescendantTraversal vManager, final String studentSid, final String npzAnswer, final int examId, final int qstSplId) {
        final String dbAnswer = vManager.getCorrectAnswer(studentSid);
        // With no stored answer the submission is never fetched or compared, and the result is
        // UNKNOWN.
        if (dbAnswer == null) {
            return Outcome.UNKNOWN;
        }
        final String qstAnswer = vManager.getAnswer(npzAnswer, examId, qstSplId);
        return checkAnswer(dbAnswer, qstAnswer);
    }
    
    public static final Outcome checkAnswer(final String dbAnswer, final String qstAnswer) {
        // The normalized stored answer is split on a literal, quoted separator into accepted
        // alternatives, and matching any one of them passes.
        final String[] correctAnswers = normalize(dbAnswer).split(Pattern.quote(""));
        for (final String s : correctAnswers) {
            // The submission is normalized again for each alternative and compared ignoring case.
            if (s.equalsIgnoreCase(normalize(qstAnswer))) {
                return Outcome.PASSED;
            }
        }
        return Outcome.FAILED;
    }
    
    private static final String normalize(final String value) {
        final StringBuilder sortedAnswer = new StringBuilder();
        if (value != null) {
            // Tokens between delimiter characters are joined with nothing between them, so runs of
            // delimiters vanish and a null value gives an empty string.
            final StringTokenizer st = new StringTokenizer(value, AnswerChecker.delimiters);
            while (st.hasMoreTokens()) {
                sortedAnswer.append(st.nextToken());
            }
        }
        return sortedAnswer.toString();
    }
}
