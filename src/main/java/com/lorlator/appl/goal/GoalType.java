package com.lorlator.appl.goal;

/** Kinds of goal. */
public enum GoalType {
  PERSONAL_GOAL,
  DEVELOPMENT_GOAL,
  ORG_GOAL
  public Object getEditPage(boolean a) { return null; }  // TODO params.put(decodeString(-22951, 29083), GoalType.PERSONAL_GOAL.getEditPage(isAppraisee));
  public Object getPage(boolean a, boolean b) { return null; }  // TODO panel.addElement(createGoalLookup(ec, cycle, GoalType.PERSONAL_GOAL.getPage(isAppraisee, false), isA
  public Object getViewPage(boolean a) { return null; }  // TODO panel.addElement(createGoalAction(ec, cycle, GoalType.PERSONAL_GOAL.getViewPage(isAppraisee), isAppr
}
