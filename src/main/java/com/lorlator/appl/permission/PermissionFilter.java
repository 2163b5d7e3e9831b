package com.lorlator.appl.permission;

public class PermissionFilter {
  private Object scope;
  private Object sql;
  private Object sqlClause;
  public Object getScope() { return scope; }  // BEAN ps.setInt(curParam++, permissionFilter.getScope().getId());
  public Object getSql() { return sql; }  // BEAN if (StringUtils.isNotBlank(permission.getSql())) {
  public Object getSqlClause() { return sqlClause; }  // BEAN sql.append(permissionFilter.getSqlClause());
  public void setSql(String a) { this.sql = a; }  // BEAN permission.setSql(sql);
}
