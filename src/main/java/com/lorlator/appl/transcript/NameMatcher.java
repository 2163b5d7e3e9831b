/*
 * Accepts a hierarchy item only when it is non-null and its name equals the name given at
 * construction; null items are rejected.
 */
package com.lorlator.appl.transcript;

import java.util.function.Predicate;

/**
 * Matches hierarchy items by name.
 */
public class NameMatcher implements Predicate<Hierarchical> {

    private final String name;

    public NameMatcher(String name) {
        this.name = name;
    }

    @Override
    public boolean test(Hierarchical item) {
        return item != null && name.equals(item.getName());
    }
}
