package com.lorlator.appl.transcript;

import java.util.Comparator;

/**
 * Orderings of transcript items.
 */
public final class RecordComparators {

    private RecordComparators() {
    }

    /** Root items first, then by code, then by id. */
    public static Comparator<TranscriptItem> customOrder() {
        // Negating isRoot puts roots first, since false sorts before true; null codes and ids sort
        // last.
        return Comparator.comparing((TranscriptItem i) -> !i.isRoot())
                .thenComparing(TranscriptItem::getCode, Comparator.nullsLast(Comparator.naturalOrder()))
                .thenComparing(TranscriptItem::getId, Comparator.nullsLast(Comparator.naturalOrder()));
    }
}
