/*
 * Accepts a non-null hierarchy item when the name given at construction equals either its name or
 * its alias, so linked items match too.
 */
package com.lorlator.appl.transcript;

import java.util.function.Predicate;

/**
 * Matches hierarchy items by name or alias.
 */
public class NodeMatcher implements Predicate<Hierarchical> {

    private final String name;

    public NodeMatcher(String name) {
        this.name = name;
    }

    @Override
    public boolean test(Hierarchical item) {
        return item != null && (name.equals(item.getName()) || name.equals(item.getAlias()));
    }
}
