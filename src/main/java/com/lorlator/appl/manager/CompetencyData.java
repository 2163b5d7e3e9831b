package com.lorlator.appl.manager;

public class CompetencyData {
  private Object languageBundles;
  public Object acquireMethod;
  public Object allRequired;
  public Object blockingOffset;
  public Object competencyId;
  public Object competencyName;
  public Object desc;
  public Object enforceBlocking;
  public Object guardOffset;
  public Object id;
  public Object minimumRequired;
  public Object noOfModuleRequired;
  public Object refCode;
  public Object requireAllModule;
  public Object sections;
  public Object validityOffset;
  public Object getLanguageBundles() { return languageBundles; }  // BEAN competencyData.getLanguageBundles());
}
