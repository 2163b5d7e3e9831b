package com.lorlator.context.app;

import com.lorlator.context.user.UserContext;
import com.lorlator.context.user.fields.FieldPermissions;
import com.lorlator.core.Configuration;
import com.lorlator.core.ContextManager;

/**
 * The application-wide settings as the application parts see them: the settings, the configuration and when the
 * scheduled tasks run.
 */
public class AppContext {

  private final ContextManager contextManager;

  /**
   * Every getter asks the context manager on each call, so nothing here is cached.
   */
  public AppContext(final ContextManager contextManager) {
    this.contextManager = contextManager;
  }

  public UserContext getSettings() {
    return contextManager.getSettings();
  }

  public Configuration getConfiguration() {
    return contextManager.getConfiguration();
  }

  public ContextManager.Services getServices() {
    return contextManager.getServices();
  }

  /** The hour (0-23) the daily, weekly and monthly tasks run at (setting lorlator.schedule.hour). */
  public int getScheduleHour() {
    // 2 when the key is unset; the 0-23 range is not checked here.
    return contextManager.getConfiguration().getInt("lorlator.schedule.hour", 2);
  }

  /** The day of the week (1 = Sunday ... 7 = Saturday) the weekly tasks run on (setting lorlator.schedule.weekday). */
  public int getScheduleWeekday() {
    // 1, that is Sunday, when the key is unset.
    return contextManager.getConfiguration().getInt("lorlator.schedule.weekday", 1);
  }

  /** The id of the site the application serves (setting lorlator.site.id). */
  public String getId() {
    return contextManager.getSiteId();
  }

  /** The user session of the request this thread serves; outside a request, a session of the system. */
  public com.lorlator.core.UserSession getSession() {
    // Without a current session, a new system session in the manager's locale is built on each
    // call, so two calls outside a request give distinct objects.
    final com.lorlator.core.UserSession session = contextManager.getCurrentSession();
    return session != null ? session
        : new com.lorlator.core.UserSession(null, null, true, contextManager.getLocale());
  }

  /** Whether the self-registration lets the user choose the language (setting lorlator.registration.chooseLanguage). */
  public boolean isChoosingLanguage() {
    return contextManager.getConfiguration().getBoolean("lorlator.registration.chooseLanguage", false);
  }

  public CatalogSettings getCatalogSettings() {
    // A new view per call; it holds no state and reads the configuration each time.
    return new CatalogSettings();
  }

  /** What the course catalog shows (settings lorlator.catalog.*). */
  public final class CatalogSettings {
    /** Whether prices are shown. */
    public boolean isPricing() {
      return flag("pricing");
    }

    /** Whether a printable version of the catalog is offered. */
    public boolean isPrintable() {
      return flag("printable");
    }

    /** Whether enrolments that wait for approval are counted. */
    public boolean isIncludePending() {
      return flag("includePending");
    }

    /** Whether the number of entries is shown. */
    public boolean isCountEnabled() {
      return flag("count");
    }

    private boolean flag(final String name) {
      // For example, the name "pricing" reads lorlator.catalog.pricing. An unset key means false.
      return contextManager.getConfiguration().getBoolean("lorlator.catalog." + name, false);
    }
  }

  /** The user fields of the registration page. */
  public FieldPermissions getFieldPermissions() {
    return new FieldPermissions(contextManager.getConfiguration());
  }
}
