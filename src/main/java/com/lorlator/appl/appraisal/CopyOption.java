package com.lorlator.appl.appraisal;
import java.util.ResourceBundle;

import com.lorlator.appl.appraisal.role.Role2;
import java.util.List;

public class CopyOption {
  private boolean allowed;
  private boolean enabled;
  public CopyOption(boolean p0) { }  // TODO
  public boolean isAllowed() { return allowed; }  // BEAN return copyOption.isAllowed();
  public boolean isEnabled() { return enabled; }  // BEAN return editable.isEnabled();
  public boolean allowsEdit(AppraisalCommentField a, Entry b, List<Role2> c, boolean d) { return false; }  // TODO editable.allowsEdit(column, entry, roles,
  public Object getNotice(ResourceBundle a) { return null; }  // TODO return new org.apache.ecs.html.TD(new org.apache.ecs.html.P().addElement(editable.getNotice(pc.getBu
  public Object renderNotice(ResourceBundle a) { return null; }  // TODO return new TD(copyOption.renderNotice(context.getBundle())).addElement(input);
}
