package com.lorlator.appl.permission;

public class PermissionFilter {
  private Object scope;
  private Object sql;
  private Object sqlClause;
  public Object getScope() { return scope; }
  public Object getSql() { return sql; }
  public Object getSqlClause() { return sqlClause; }
  public void setSql(String a) { this.sql = a; }
}
