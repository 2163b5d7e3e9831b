package com.lorlator.servlet;

import com.google.common.base.Optional;
import com.lorlator.core.ContextManager;

import javax.servlet.Filter;
import javax.servlet.FilterConfig;

/**
 * Base of the application's servlet filters: gives them the application's context once it has been created.
 */
public abstract class TalentSuiteFilter implements Filter {

  private FilterConfig filterConfig;

  @Override
  public void init(final FilterConfig config) {
    this.filterConfig = config;
  }

  @Override
  public void destroy() {
    this.filterConfig = null;
  }

  /**
   * The application's context, absent while it has not been created (before the TransactionServer started).
   */
  protected Optional<ContextManager> contextManager() {
    // Looked up on every call, not cached at init, so a filter sees a context that is created
    // after the filter started.
    return Optional.fromNullable(ContextManager.getCreated());
  }
}
