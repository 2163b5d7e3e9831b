package com.lorlator.util;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

/** Maps in the order of their values. */
public final class MapSorter {
    private MapSorter() {
    }

    /** A copy of the map whose entries iterate in the order of their values. */
    public static <K, V> Map<K, V> sort(Map<K, V> map, Comparator<? super V> order) {
        Map<K, V> sorted = new LinkedHashMap<>();
        // Equal values keep the input's order only when the map has one, as a LinkedHashMap does.
        map.entrySet().stream().sorted(Map.Entry.comparingByValue(order))
                .forEachOrdered(e -> sorted.put(e.getKey(), e.getValue()));
        return sorted;
    }
}
