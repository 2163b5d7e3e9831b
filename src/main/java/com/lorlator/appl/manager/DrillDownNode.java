package com.lorlator.appl.manager;

import com.lorlator.appl.learningpath.LearningPathVisitor;

public class DrillDownNode {
  private Object children;
  private Object userData;
  public void accept(LearningPathVisitor a) { }  // TODO rootNode.accept(visitor);
  public Object getChildren() { return children; }  // BEAN applyAll(user, utdMap, lbMap, rootNode.getChildren());
  public Object getUserData() { return userData; }  // BEAN Map<String, UserTrainingHistoryDescriptorData> utdMap = rootNode.getUserData().getTrainingHistories(
}
