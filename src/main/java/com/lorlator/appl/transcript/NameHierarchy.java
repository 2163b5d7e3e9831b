package com.lorlator.appl.transcript;

import com.lorlator.tree.NodeEntry;

import java.util.List;

/**
 * Items arranged in a tree by their parent names.
 */
public class NameHierarchy<T extends Hierarchical> extends ResultList<T> {

    public NameHierarchy(Iterable<T> items) {
        super(items);
    }

    /** The items without a parent, with their subtrees. */
    public List<NodeEntry<T>> getRoots() {
        // The roots are exactly the nodes allNodes returns; nothing is filtered here.
        return allNodes();
    }
}
