package com.lorlator.util;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/** Ranges of ints to loop over. */
public final class Ranges {
    private Ranges() {
    }

    /** from, from + 1, ..., to - 1. */
    public static List<Integer> range(int from, int to) {
        // The end is exclusive: range(2, 5) gives [2, 3, 4], and from >= to gives an empty list.
        return IntStream.range(from, to).boxed().collect(Collectors.toList());
    }

    public static List<Integer> of(int from, int to) {
        return range(from, to);
    }
}
