package com.lorlator.util;

import java.util.List;

/** Notes kept with a record: the entries in the order written. */
public interface Notes {
    /**
     * NotesRenderer accepts a null list and null entries.
     */
    List<String> getEntries();
}
