package com.lorlator.appl.transcript;

import com.google.common.base.Function;

import java.util.Map;

/**
 * The score of a course code: the one the learning management system reports, else the one the
 * former tracking kept.
 */
public class ScoreFunction implements Function<String, Float> {

    private final TranscriptLoader owner;
    private final Map<String, Float> lmsScores;
    private final Map<String, Float> legacyScores;

    public ScoreFunction(TranscriptLoader owner, Map<String, Float> lmsScores, Map<String, Float> legacyScores) {
        this.owner = owner;
        this.lmsScores = lmsScores;
        this.legacyScores = legacyScores;
    }

    @Override
    public Float apply(String code) {
        Float score = lmsScores.get(code);
        // The LMS score wins when both maps have one; a null stored for the LMS also falls back,
        // and a code found in neither map gives null.
        return score != null ? score : legacyScores.get(code);
    }
}
