package com.lorlator.view.util;

import com.lorlator.appl.transcript.TranscriptItem;

/** Decides which items of a transcript a view shows. */
public interface ViewFilter {

    /**
     * True to show the item, false to leave it out.
     */
    boolean accepts(TranscriptItem item);
}
