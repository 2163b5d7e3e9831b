package com.lorlator.filter;

/**
 * Restricts a result to the objects with certain ids.
 */
public interface Filter {

  /**
   * True when the object with this id belongs in the result.
   */
  boolean accepts(int id);
}
