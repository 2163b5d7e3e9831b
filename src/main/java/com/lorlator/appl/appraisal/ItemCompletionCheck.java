package com.lorlator.appl.appraisal;

import com.lorlator.appl.appraisal.role.Role2;

import java.util.List;
import java.util.Map;

public class ItemCompletionCheck {
  public ItemCompletionCheck(List<AppraisalCommentField> p0, Map<AppraisalCommentField,Boolean> p1, RatingScale p2, Employee p3, List<Role2> p4) {
    throw new UnsupportedOperationException("ItemCompletionCheck is not implemented");
  }
  public boolean isComplete(AppraisalItem a) {
    throw new UnsupportedOperationException("ItemCompletionCheck.isComplete is not implemented");
  }
}
