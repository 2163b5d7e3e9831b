package com.lorlator.appl.forum;

import com.google.common.collect.FluentIterable;
import com.google.common.collect.ListMultimap;

import java.util.ArrayList;
import java.util.List;

/** Walks the reply tree of a thread, each message followed by its replies. */
class TxGuard {
    private final ForumPostService service;
    private final ListMultimap<Integer, RecordType> repliesByParent;

    TxGuard(ForumPostService service, ListMultimap<Integer, RecordType> repliesByParent) {
        this.service = service;
        this.repliesByParent = repliesByParent;
    }

    /** The message and all replies below it, each before its own replies. */
    FluentIterable<RecordType> preOrderTraversal(RecordType root) {
        List<RecordType> out = new ArrayList<>();
        collect(root, out);
        return FluentIterable.from(out);
    }

    /**
     * Recursion goes as deep as the reply tree; parent links must not form a cycle, or the walk
     * never ends.
     */
    private void collect(RecordType record, List<RecordType> out) {
        out.add(record);
        for (RecordType reply : repliesByParent.get(record.getId())) {
            collect(reply, out);
        }
    }
}
