package com.lorlator.format;

import com.lorlator.util.DisplayParams;

/** Puts the display name of a session together from its parts. */
public interface DisplayFormatter {
  /**
   * Builds the display name from the parts held in params.
   */
  String format(DisplayParams params);
}
