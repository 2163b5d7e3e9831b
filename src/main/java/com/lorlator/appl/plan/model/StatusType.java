package com.lorlator.appl.plan.model;

import java.util.Locale;

/** States of a planned item the calendar can filter on; each has a message key. */
public enum StatusType {
    PLANNED,
    CONFIRMED,
    CANCELLED,
    COMPLETED;

    /**
     * The key comes from the lower-cased name, for example plan.status.cancelled; Locale.ROOT
     * keeps it independent of the default locale.
     */
    public String getLabelKey() {
        return "plan.status." + name().toLowerCase(Locale.ROOT);
    }
}
