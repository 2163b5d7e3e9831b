package com.lorlator.appl.appraisal;

import com.lorlator.appl.appraisal.role.Role2;

import java.util.List;
import java.util.ResourceBundle;

public class CopyOption {
  private boolean allowed;
  private boolean enabled;
  public CopyOption(boolean p0) {
    throw new UnsupportedOperationException("CopyOption is not implemented");
  }
  public boolean isAllowed() { return allowed; }
  public boolean isEnabled() { return enabled; }
  public boolean allowsEdit(AppraisalCommentField a, Entry b, List<Role2> c, boolean d) {
    throw new UnsupportedOperationException("CopyOption.allowsEdit is not implemented");
  }
  public Object getNotice(ResourceBundle a) {
    throw new UnsupportedOperationException("CopyOption.getNotice is not implemented");
  }
  public Object renderNotice(ResourceBundle a) {
    throw new UnsupportedOperationException("CopyOption.renderNotice is not implemented");
  }
}
