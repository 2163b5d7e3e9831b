package com.lorlator.api.handler;

import com.google.common.collect.ImmutableList;
import com.lorlator.api.ApiAvailability;
import com.lorlator.api.ApiContentBuilder;
import com.lorlator.api.ModuleRequest;
import com.lorlator.api.endpoint.Endpoint;
import com.lorlator.api.meta.ModuleActionType;
import com.lorlator.context.app.AppContext;
import com.lorlator.context.user.UserContext;
import com.lorlator.core.ContextManager;
import com.lorlator.core.Site;
import com.lorlator.hierarchy.TaskRunner;
import com.lorlator.markup.XmlElement;

import javax.mail.internet.ContentType;

/**
 * Base of the API actions: describes an action and answers its requests with the content its
 * builder makes.
 */
public abstract class ApiBase {

  protected final AppContext appContext;

  protected final TaskRunner scheduler;

  /** The context the action reads its services from. */
  protected final ContextManager restrictedFeatures;

  protected ApiBase(AppContext appContext, TaskRunner scheduler, ContextManager contextManager) {
    this.appContext = appContext;
    this.scheduler = scheduler;
    this.restrictedFeatures = contextManager;
  }

  /**
   * Called for each request, so each request gets a new builder.
   */
  protected abstract ApiContentBuilder createHandler();

  protected abstract String getName();

  protected abstract ModuleActionType getCategory();

  /** The parameters the action takes. */
  protected abstract ImmutableList<Endpoint> getOptions();

  protected abstract ImmutableList<ContentType> getContentTypes();

  protected abstract ApiAvailability getSupportLevel();

  protected abstract boolean isCacheable();

  protected abstract boolean requiresLogin();

  protected Site getSite() {
    return restrictedFeatures.getSite();
  }

  protected UserContext getSettings() {
    return restrictedFeatures.getSettings();
  }

  /**
   * Answers the request; refuses an anonymous request of an action that requires a login and an
   * action that is no longer supported.
   */
  public XmlElement handle(ModuleRequest request) {
    // Support is checked before login, so an unsupported action fails the same way for anonymous
    // and logged-in users.
    if (getSupportLevel() == ApiAvailability.UNSUPPORTED) {
      throw new UnsupportedOperationException(getName());
    }
    // Only actions that require a login need a username.
    if (requiresLogin() && !request.username.isPresent()) {
      throw new SecurityException(getName());
    }
    // May return null when the builder has no content.
    return createHandler().build(request);
  }
}
