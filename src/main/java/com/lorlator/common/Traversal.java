package com.lorlator.common;

/** A walk over a tree of items of type T. */
public interface Traversal<T> {
}
