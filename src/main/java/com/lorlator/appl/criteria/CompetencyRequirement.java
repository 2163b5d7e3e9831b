package com.lorlator.appl.criteria;

/**
 * A competency and the level a criterion requires of it.
 */
public class CompetencyRequirement {
    private final String competencyId;
    private final String level;

    /**
     * Both values are kept as given, and null is not rejected.
     */
    public CompetencyRequirement(String competencyId, String level) {
        this.competencyId = competencyId;
        this.level = level;
    }

    public String getCompetencyId() {
        return competencyId;
    }

    public String getLevel() {
        return level;
    }
}
