package com.lorlator.search;

/** A search to run; subclasses hold what is searched and for whom. */
public class SearchTask {
  /**
   * Holds nothing itself; subclasses add what is searched.
   */
  public SearchTask() {
  }
}
