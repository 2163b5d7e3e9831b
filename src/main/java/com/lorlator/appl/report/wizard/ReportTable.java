package com.lorlator.appl.report.wizard;

import java.util.HashMap;
import java.util.Map;

public class ReportTable {

  public Object optional;
  private String alias;
  private String tableName;
  private Map<String, Object> joinColumns = new HashMap<>();
  private Object joinCondition;

  public String getAlias() {
    return alias;
  }

  public String getTableName() {
    return tableName;
  }

  public Map<String, Object> getJoinColumns() {
    return joinColumns;
  }

  public Object getJoinCondition() {
    return joinCondition;
  }
}
