package com.lorlator.appl.tracking.node.source;

import com.lorlator.appl.enrollcache.EligibilityContext;
import java.util.List;

public class GradeSource {


  public List<EnrollmentRecord> findRecords(EligibilityContext arg0) {
    // LOGIC appl/enrollcache/AbstractEnrollmentNode.java:92: List<EnrollmentRecord> candidateRecords = resolver.findRecords(view);
  }
}
