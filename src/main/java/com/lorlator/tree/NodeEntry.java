package com.lorlator.tree;

import java.util.List;
import java.util.function.Predicate;

/** One node of a tree: a value and the nodes under it. */
public final class NodeEntry<T> {
  public final T value;
  /** The value of the node (the entry it holds). */
  public final T entry;
  public final T menuFeatures;
  public final List<NodeEntry<T>> children;

  /**
   * value, entry and menuFeatures always hold the same object. The children list is kept by
   * reference and must not be null, since anyMatch and toString iterate it.
   */
  public NodeEntry(T value, List<NodeEntry<T>> children) {
    this.value = value;
    this.entry = value;
    this.menuFeatures = value;
    this.children = children;
  }

  /** The function giving the value of a node. */
  public static <T> com.google.common.base.Function<NodeEntry<T>, T> toValue() {
    return node -> node.value;
  }

  /** True when the value of this node passes the test. */
  public boolean matches(Predicate<? super T> test) {
    return test.test(value);
  }

  /** True when this node or a node below it passes the test. */
  public boolean anyMatch(Predicate<? super T> test) {
    // Depth-first, stopping at the first match, so recursion goes as deep as the tree.
    if (matches(test)) {
      return true;
    }
    for (NodeEntry<T> child : children) {
      if (child.anyMatch(test)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public String toString() {
    // A leaf prints only its value. For example, a with children b and c gives "a[b, c]".
    return value + (children.isEmpty() ? "" : children.toString());
  }
}
