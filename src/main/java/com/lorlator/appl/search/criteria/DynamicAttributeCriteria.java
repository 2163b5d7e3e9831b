package com.lorlator.appl.search.criteria;

public class DynamicAttributeCriteria<T> {

  private Object criteriaData;

  public DynamicAttributeCriteria(Object criteriaData) {
    this.criteriaData = criteriaData;
  }

  public Object getCriteriaData() {
    return criteriaData;
  }
}
