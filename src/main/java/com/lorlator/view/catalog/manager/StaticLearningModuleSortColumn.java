/*
 * The two sort columns, CREATED_ON and RELEVANCE, offered as a search filter.
 */
package com.lorlator.view.catalog.manager;

public enum StaticLearningModuleSortColumn implements com.lorlator.appl.search.sorting.SearchFilter {
  CREATED_ON, RELEVANCE
}
