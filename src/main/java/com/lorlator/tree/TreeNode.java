package com.lorlator.tree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A node of a tree: its value and its child nodes. */
public class TreeNode {
  public final Object value;
  private final List<TreeNode> children = new ArrayList<>();

  public TreeNode(Object value) {
    this.value = value;
  }

  /**
   * A read-only view of the live list, not a copy.
   */
  public List<TreeNode> getChildren() {
    return Collections.unmodifiableList(children);
  }
}
