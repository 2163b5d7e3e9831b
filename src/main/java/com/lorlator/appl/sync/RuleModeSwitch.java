package com.lorlator.appl.sync;

public class RuleModeSwitch {

  public int caseIndex;
}
