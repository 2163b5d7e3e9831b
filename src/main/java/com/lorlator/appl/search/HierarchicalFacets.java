package com.lorlator.appl.search;

import java.util.ArrayList;
import java.util.List;

/**
 * Encodings of hierarchical facet values for the search index.
 */
public enum HierarchicalFacets {
    /** Each level of a path as "depth/part/part...", so that every level can be faceted on. */
    PATHS;

    public List<String> expand(String[] path) {
        List<String> result = new ArrayList<>();
        StringBuilder prefix = new StringBuilder();
        // Example: {"a", "b"} gives "0/a" and "1/a/b". An empty path gives an empty list.
        for (int depth = 0; depth < path.length; depth++) {
            prefix.append('/').append(path[depth]);
            result.add(depth + prefix.toString());
        }
        return result;
    }
}
