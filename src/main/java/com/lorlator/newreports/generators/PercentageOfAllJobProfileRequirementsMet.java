package com.lorlator.newreports.generators;

import java.util.Map;

/** The share, in percent, of the job profile requirements that are met. */
final class PercentageOfAllJobProfileRequirementsMet {
    private final Map<String, Boolean> metByRequirement;

    PercentageOfAllJobProfileRequirementsMet(Map<String, Boolean> metByRequirement) {
        this.metByRequirement = metByRequirement;
    }

    /** The percentage of met requirements; null when there are none. */
    Double calculate() {
        // A null map and an empty map both give null rather than 0.
        if (metByRequirement == null || metByRequirement.isEmpty()) {
            return null;
        }
        // Both FALSE and null values count as not met.
        long met = metByRequirement.values().stream().filter(Boolean.TRUE::equals).count();
        // For example, 3 met of 4 gives 75.0. The double literal keeps this from being integer
        // division.
        return 100.0 * met / metByRequirement.size();
    }
}
