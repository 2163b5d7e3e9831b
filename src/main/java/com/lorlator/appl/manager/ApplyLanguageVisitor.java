package com.lorlator.appl.manager;

import com.lorlator.appl.language.LanguageBundle;
import com.lorlator.appl.transcript.UserTrainingHistoryDescriptorData;

import java.util.Map;

public class ApplyLanguageVisitor {
  public ApplyLanguageVisitor(DrillDownProcessor p0, Map<String,UserTrainingHistoryDescriptorData> p1, Map<String,LanguageBundle> p2) {
    throw new UnsupportedOperationException("ApplyLanguageVisitor is not implemented");
  }
}
