package com.lorlator.appl.manager;

import com.lorlator.appl.transcript.UserTrainingHistoryDescriptorData;

import java.util.Map;
import java.util.TreeSet;

public class CollectKeysVisitor {
  public CollectKeysVisitor(DrillDownProcessor p0, Map<String,UserTrainingHistoryDescriptorData> p1, TreeSet<String> p2) {
    throw new UnsupportedOperationException("CollectKeysVisitor is not implemented");
  }
}
