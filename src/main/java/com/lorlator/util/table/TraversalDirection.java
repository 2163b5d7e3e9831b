package com.lorlator.util.table;

import java.util.Collections;
import java.util.List;

/** A table of text cells as an exporter writes it: the header row (or null) and the data rows. */
public class TraversalDirection {
    public final List<String> header;
    public final List<List<String>> rows;

    public TraversalDirection(List<String> header, List<List<String>> rows) {
        this.header = header;
        // Null rows become an empty list that can't be changed; a null header stays null.
        this.rows = rows == null ? Collections.emptyList() : rows;
    }
}
