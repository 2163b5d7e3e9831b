package com.lorlator.appl.appraisal;

import com.lorlator.appl.appraisal.role.Role2;

import java.util.List;
import java.util.Map;

public class EntryFilter {
  public EntryFilter(List<AppraisalCommentField> p0, Map<AppraisalCommentField,Boolean> p1, RatingScale p2, Employee p3, List<Role2> p4) {
    throw new UnsupportedOperationException("EntryFilter is not implemented");
  }
  public boolean accepts(Entry a) {
    throw new UnsupportedOperationException("EntryFilter.accepts is not implemented");
  }
  public boolean accepts(ObjectiveRecord a) {
    throw new UnsupportedOperationException("EntryFilter.accepts is not implemented");
  }
}
