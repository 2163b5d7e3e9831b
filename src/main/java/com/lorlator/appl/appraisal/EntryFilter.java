package com.lorlator.appl.appraisal;

import com.lorlator.appl.appraisal.role.Role2;
import java.util.List;
import java.util.Map;

public class EntryFilter {
  public EntryFilter(List<AppraisalCommentField> p0, Map<AppraisalCommentField,Boolean> p1, RatingScale p2, Employee p3, List<Role2> p4) { }  // TODO
  public boolean accepts(Entry a) { return false; }  // TODO if(!filter.accepts(e))
  public boolean accepts(ObjectiveRecord a) { return false; }  // TODO boolean rowHidden = entryFilter != null ? !entryFilter.accepts(values) : false;
}
