package com.lorlator.appl.assessment;

import java.util.List;

/**
 * The question pool tree of a test version: the pool ids and, for each, its flag.
 */
public class TreeIdPair {

    private final List<Integer> ids;
    private final List<Integer> flags;

    /**
     * ids and flags pair up by index. The lists are kept as given, not copied.
     */
    public TreeIdPair(List<Integer> ids, List<Integer> flags) {
        this.ids = ids;
        this.flags = flags;
    }

    public List<Integer> getIds() {
        return ids;
    }

    public List<Integer> getFlags() {
        return flags;
    }
}
