package com.lorlator.appl.sessions;

import com.lorlator.appl.catalog.Feature;
import com.lorlator.tx.instructor.CourseKey;

/**
 * A session taught by an instructor, in the tree of the sessions the instructor teaches.
 */
public class InstructorEntry {
  private final CourseKey target;
  private final Feature type;
  private boolean included = true;
  private boolean children;

  public InstructorEntry(CourseKey target, Feature type) {
    this.target = target;
    this.type = type;
  }

  public CourseKey getTarget() {
    return target;
  }

  public Feature getType() {
    return type;
  }

  /** Whether the entry counts in the capacity of its parent. */
  public boolean isIncluded() {
    return included;
  }

  public void setIncluded(boolean included) {
    this.included = included;
  }

  public boolean hasChildren() {
    return children;
  }

  public void setChildren(boolean children) {
    this.children = children;
  }
}
