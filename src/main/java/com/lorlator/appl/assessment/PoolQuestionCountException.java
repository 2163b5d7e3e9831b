package com.lorlator.appl.assessment;

/**
 * A question pool of the assessment has fewer questions than the assessment takes from it.
 */
public class PoolQuestionCountException extends AssessmentException {

    private static final long serialVersionUID = 1L;

    private final String poolId;
    private final int count;

    /**
     * No message goes to the superclass. Callers read the pool id and count instead.
     */
    public PoolQuestionCountException(String poolId, int count) {
        this.poolId = poolId;
        this.count = count;
    }

    public String getPoolId() {
        return poolId;
    }

    public int getCount() {
        return count;
    }
}
