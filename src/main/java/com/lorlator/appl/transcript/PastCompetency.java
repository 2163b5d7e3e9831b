package com.lorlator.appl.transcript;

import java.util.Date;

/**
 * The competency a learner gained in the past, from which a recurrence is measured: the recurrence period in
 * days and the date it is measured at.
 */
public class PastCompetency {
    /**
     * Boxed, so the period may be null; unboxing a null one would throw.
     */
    private final Integer recurrencePeriod;
    private final Date measuredAt;

    public PastCompetency(Integer recurrencePeriod, Date measuredAt) {
        this.recurrencePeriod = recurrencePeriod;
        this.measuredAt = measuredAt;
    }
}
