package com.lorlator.filter;

/**
 * Restricts a result to the named objects that match it.
 */
public interface ResultFilter {

  /**
   * True when the object with this id and name belongs in the result.
   */
  boolean accepts(int id, String name);
}
