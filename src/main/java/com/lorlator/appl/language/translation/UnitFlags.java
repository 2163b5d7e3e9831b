package com.lorlator.appl.language.translation;

/** Limits on the translation of one text: maximum length, flagged for review, more than one line allowed. */
public class UnitFlags {
    /**
     * No range is checked here. The value is kept exactly as given.
     */
    public final int limit;
    public final boolean flagged;
    public final boolean multiline;

    public UnitFlags(int limit, boolean flagged, boolean multiline) {
        this.limit = limit;
        this.flagged = flagged;
        this.multiline = multiline;
    }
}
