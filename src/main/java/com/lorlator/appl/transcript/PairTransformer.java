/*
 * Converts each map entry into a pair holding the same key and value, so a collection of entries
 * can be handed on as pairs through Guava transforms.
 */
package com.lorlator.appl.transcript;

import com.google.common.base.Function;
import com.lorlator.util.Pair;

import java.util.Map;

/**
 * Turns a (session range, course code) entry into a pair.
 */
public class PairTransformer implements Function<Map.Entry<?, ?>, Pair<Object, Object>> {

    private final ConflictFinder owner;

    public PairTransformer(ConflictFinder owner) {
        this.owner = owner;
    }

    @Override
    public Pair<Object, Object> apply(Map.Entry<?, ?> entry) {
        return Pair.of(entry.getKey(), entry.getValue());
    }
}
