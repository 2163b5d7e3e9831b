package com.lorlator.view.catalog.manager;

public enum StaticLearningModuleSortColumn {
  CREATED_ON, RELEVANCE
}
