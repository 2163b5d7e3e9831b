package com.lorlator.appl.appraisal;

public class PendingChange {
  private String key;
  private String label;
  private boolean update;
  private boolean valid;
  public String getKey() { return key; }  // BEAN if (pending.isUpdate()) recordDao.update(pending, pending.getKey());
  public String getLabel() { return label; }  // BEAN errors.add(new ErrorMessage(errorKey, pending.getLabel()));
  public boolean isUpdate() { return update; }  // BEAN if (pending.isUpdate()) recordDao.update(pending, pending.getKey());
  public boolean isValid() { return valid; }  // BEAN if (!pending.isValid()) {
}
