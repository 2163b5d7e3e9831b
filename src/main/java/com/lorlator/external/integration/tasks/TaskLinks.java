package com.lorlator.external.integration.tasks;

import com.lorlator.transaction.TransactionContext;

/** The address of the user's task list in the external system: the setting lorlator.external.taskUrl, else this site's. */
public final class TaskLinks {
  static final String SETTING = "lorlator.external.taskUrl";

  private TaskLinks() {
  }

  public static String getUrl(TransactionContext context) {
    String url = context.getContextManager().getConfiguration().getProperty(SETTING);
    // An empty setting counts as unset and falls back to this site's /tx/MyTasks page.
    return url != null && !url.isEmpty() ? url : context.getContextManager().getUrl("/tx/MyTasks");
  }
}
