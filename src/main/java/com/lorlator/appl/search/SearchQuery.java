package com.lorlator.appl.search;

import com.lorlator.appl.user.User2;
import java.util.HashSet;
import java.util.Set;

public class SearchQuery {

  private boolean includeHidden = false;
  private Set<String> ids = new HashSet<>();
  private boolean includeExpired = false;
  private boolean activeOnly = false;
  private boolean checkPermissions = false;

  public boolean isIncludeHidden() {
    return includeHidden;
  }

  public void setIncludeHidden(boolean includeHidden) {
    this.includeHidden = includeHidden;
  }

  public Set<String> getIds() {
    return ids;
  }

  public void setIds(Set<String> ids) {
    this.ids = ids;
  }

  public boolean isIncludeExpired() {
    return includeExpired;
  }

  public void setIncludeExpired(boolean includeExpired) {
    this.includeExpired = includeExpired;
  }

  public boolean isActiveOnly() {
    return activeOnly;
  }

  public void setActiveOnly(boolean activeOnly) {
    this.activeOnly = activeOnly;
  }

  public boolean isCheckPermissions() {
    return checkPermissions;
  }

  public void setCheckPermissions(boolean checkPermissions) {
    this.checkPermissions = checkPermissions;
  }

  public static Object create(String arg0, boolean arg1, Object arg2, Object arg3, User2 arg4) {
    // LOGIC api/rest/jobprofile/b/JobProfilesService.java:176: indexQuery = SearchQuery.create(query, false, null, null, user);
  }
}
