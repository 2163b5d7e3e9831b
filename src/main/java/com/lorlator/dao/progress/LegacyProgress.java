package com.lorlator.dao.progress;

/** The progress of a module as an older content format recorded it, as a percentage from 0 to 100. */
public class LegacyProgress {
  private final int progress;

  public LegacyProgress(int progress) {
    // Clamps into 0..100: -5 becomes 0 and 130 becomes 100.
    this.progress = Math.max(0, Math.min(100, progress));
  }

  public int getProgress() {
    return progress;
  }
}
