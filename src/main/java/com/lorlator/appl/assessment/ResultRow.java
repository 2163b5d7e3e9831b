package com.lorlator.appl.assessment;

/**
 * The result of one result group of an assessment session: the score reached and the score possible.
 */
public class ResultRow {

    private final String name;
    public final String link;
    /** The score reached in the group. */
    public final double availableFeatures;
    public final double maxScore;

    /**
     * The score is stored in availableFeatures. Neither value is range-checked, so a score above
     * maxScore is kept as given.
     */
    public ResultRow(String name, String link, double score, double maxScore) {
        this.name = name;
        this.link = link;
        this.availableFeatures = score;
        this.maxScore = maxScore;
    }

    public String getName() {
        return name;
    }
}
