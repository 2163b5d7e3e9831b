package com.lorlator.appl.transcript;

import com.google.common.base.Predicate;
import com.lorlator.tree.NodeEntry;

/**
 * Keeps the child nodes of a transcript group that show under it: the nodes of active items.
 */
public class ChildrenProvider implements Predicate<NodeEntry<TranscriptItem>> {

    private final TranscriptLoader owner;

    public ChildrenProvider(TranscriptLoader owner) {
        this.owner = owner;
    }

    @Override
    public boolean apply(NodeEntry<TranscriptItem> node) {
        // Null nodes and nodes without a value are dropped rather than causing a failure.
        return node != null && node.value != null && node.value.active;
    }
}
