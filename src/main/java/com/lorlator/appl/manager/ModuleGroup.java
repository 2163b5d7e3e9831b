package com.lorlator.appl.manager;

public class ModuleGroup {
  private Object modules;
  public Object moduleGroup;
  public Object getModules() { return modules; }
}
