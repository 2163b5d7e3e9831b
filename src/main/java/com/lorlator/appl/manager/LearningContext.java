package com.lorlator.appl.manager;

import com.lorlator.appl.enablement.ChargeItem;
import java.util.Collection;
import java.util.Set;

public class LearningContext {
  public Set<String> getChildTrainingIds(String a, String b) { return null; }  // TODO Set<String> trainingIdSet = context == null || learningModule == null ? null : context.getChildTrain
  public Collection<ChargeItem> getItems(String a, String b) { return null; }  // TODO Collection<ChargeItem> unfilteredResult = context.getItems(learningId, trainingId);
}
