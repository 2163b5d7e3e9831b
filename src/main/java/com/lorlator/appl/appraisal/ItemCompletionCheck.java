package com.lorlator.appl.appraisal;

import com.lorlator.appl.appraisal.role.AppraisalRole;
import java.util.List;
import java.util.Map;

public class ItemCompletionCheck {
  public ItemCompletionCheck(List<AppraisalCommentField> p0, Map<AppraisalCommentField,Boolean> p1, RatingScale p2, Employee p3, List<AppraisalRole> p4) { }  // TODO
  public boolean isComplete(AppraisalItem a) { return false; }  // TODO } else if (!new ItemCompletionCheck(getRatingKeys(), getRequiredVisibility(), scale, stage, roles).i
}
