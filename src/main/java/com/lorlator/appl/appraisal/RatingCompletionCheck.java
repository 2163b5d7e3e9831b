package com.lorlator.appl.appraisal;

import com.lorlator.appl.appraisal.role.Role2;

import java.util.List;
import java.util.Map;

public class RatingCompletionCheck {
  public RatingCompletionCheck(List<AppraisalCommentField> p0, Employee p1, Employee p2, Employee p3, Employee p4, List<Role2> p5, Map<AppraisalCommentField,Boolean> p6) {
    throw new UnsupportedOperationException("RatingCompletionCheck is not implemented");
  }
  public boolean isComplete(Object a, Object b, Object c, Object d, Object e) {
    throw new UnsupportedOperationException("RatingCompletionCheck.isComplete is not implemented");
  }
}
