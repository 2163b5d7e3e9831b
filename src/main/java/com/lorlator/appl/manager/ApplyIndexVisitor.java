package com.lorlator.appl.manager;

import com.google.common.collect.ImmutableMap;
import com.lorlator.appl.language.LanguageBundle;
import com.lorlator.appl.transcript.UserTrainingHistoryDescriptorData;

import java.util.Map;

public class ApplyIndexVisitor {
  public ApplyIndexVisitor(DrillDownProcessor p0, Map<String,UserTrainingHistoryDescriptorData> p1, ImmutableMap<String,LanguageBundle> p2) {
    throw new UnsupportedOperationException("ApplyIndexVisitor is not implemented");
  }
}
