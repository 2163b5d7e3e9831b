package com.lorlator.appl.transcript;

import com.lorlator.tree.NodeEntry;

/**
 * Visits the nodes of a result list; answers whether to go on with the node's children.
 */
public interface NodeFilter<T> {

    /**
     * Returning false skips the node's children; true continues into them.
     */
    boolean accept(NodeEntry<T> node);
}
