package com.lorlator.tx.comp;

import java.util.Set;

/**
 * Tells which learning progress entries of an assignment are locked or visible to the editor.
 */
public class ProgressChecker {

  private final Set<String> locked;

  private final Set<String> visible;

  public ProgressChecker(Set<String> locked, Set<String> visible) {
    // The sets are stored as given, not copied, so later changes to them show in both checks.
    this.locked = locked;
    this.visible = visible;
  }

  /**
   * True only for an id held in the locked set; an id in neither set is neither locked nor
   * visible.
   */
  public boolean isLocked(String progressId) {
    return locked.contains(progressId);
  }

  public boolean isVisible(String progressId) {
    return visible.contains(progressId);
  }
}
