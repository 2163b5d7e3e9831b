package com.lorlator.appl.transcript;

import com.lorlator.tree.NodeEntry;

import java.util.Comparator;

/**
 * Orders the root entries of the transcript tree by code, then by id.
 */
class ItemComparator implements Comparator<NodeEntry<TranscriptItem>> {

    private final TranscriptLoader loader;

    ItemComparator(TranscriptLoader loader) {
        this.loader = loader;
    }

    @Override
    public int compare(NodeEntry<TranscriptItem> a, NodeEntry<TranscriptItem> b) {
        // Delegates to RecordComparators.customOrder on the node values; the nodes themselves must
        // not be null.
        return RecordComparators.customOrder().compare(a.value, b.value);
    }
}
