package com.lorlator.external.integration.tasks;

import com.lorlator.transaction.TransactionContext;

/** The address of the external help: the setting lorlator.external.helpUrl, else the help page of this site. */
public final class HelpUrlProvider {
  static final String SETTING = "lorlator.external.helpUrl";

  private HelpUrlProvider() {
  }

  public static String getUrl(TransactionContext context) {
    String url = context.getContextManager().getConfiguration().getProperty(SETTING);
    // An empty setting counts as unset and falls back to this site's /help/ page.
    return url != null && !url.isEmpty() ? url : context.getContextManager().getUrl("/help/");
  }
}
