package com.lorlator.appl.manager;

import com.lorlator.appl.enablement.ChargeItem;

import java.util.Collection;
import java.util.Set;

public class LearningContext {
  public Set<String> getChildTrainingIds(String a, String b) {
    throw new UnsupportedOperationException("LearningContext.getChildTrainingIds is not implemented");
  }
  public Collection<ChargeItem> getItems(String a, String b) {
    throw new UnsupportedOperationException("LearningContext.getItems is not implemented");
  }
}
