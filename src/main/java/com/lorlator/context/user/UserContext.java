package com.lorlator.context.user;

import com.lorlator.core.Configuration;
import com.lorlator.core.ContextManager;
import com.lorlator.security.FrameOption;
import com.lorlator.settings.system.registration.RegistrationFields;

/**
 * The settings of the application that shape the pages and responses, read from the configuration (keys
 * lorlator.settings.*).
 */
public class UserContext {

  private final Configuration configuration;

  public final Setting<String> audienceFormat;
  public final Setting<Boolean> showEmptyDetails;
  public final Setting<Boolean> catalogSearch;
  public final Setting<Boolean> extendedSearch;
  public final Setting<Boolean> instructorMenu;

  public UserContext(final Configuration configuration) {
    this.configuration = configuration;
    this.audienceFormat = Setting.text(configuration, "lorlator.settings.audienceFormat", "");
    this.showEmptyDetails = flag("showEmptyDetails", false);
    this.catalogSearch = flag("catalogSearch", true);
    this.extendedSearch = flag("extendedSearch", false);
    this.instructorMenu = flag("instructorMenu", true);
  }

  /**
   * The settings of the running application.
   */
  public static UserContext getInstance() {
    return ContextManager.getInstance().getSettings();
  }

  public static UserContext current() {
    return getInstance();
  }

  private Setting<Boolean> flag(final String name, final boolean defaultValue) {
    return Setting.flag(configuration, "lorlator.settings." + name, defaultValue);
  }

  private Setting<String> text(final String name, final String defaultValue) {
    return Setting.text(configuration, "lorlator.settings." + name, defaultValue);
  }

  /** The framing the pages allow, a {@link FrameOption} name. */
  public Setting<String> frameOptionSetting() {
    return text("frameOption", FrameOption.SAMEORIGIN.name());
  }

  public HeaderPolicy headerPolicy() {
    return new HeaderPolicy(configuration, "lorlator.settings.header.policy", "");
  }

  public HeaderPolicy additionalHeaderPolicy() {
    return new HeaderPolicy(configuration, "lorlator.settings.header.additional", "");
  }

  public HeaderPolicy extraHeaderPolicy() {
    return new HeaderPolicy(configuration, "lorlator.settings.header.extra", "");
  }

  public boolean isStaticHeaderEnabled() {
    return flag("header.static", false).getValue();
  }

  /** The value of a custom response header; blank for none. */
  public Setting<String> customHeaderSetting() {
    return text("header.custom", "");
  }

  /** Whether responses may be compressed (and so cached by proxies per encoding). */
  public Setting<Boolean> gzipSetting() {
    return flag("gzip", false);
  }

  /** Whether users may hold more than one role. */
  public Setting<Boolean> multipleRolesSetting() {
    return flag("multipleRoles", false);
  }

  public Setting<Boolean> allowHtml() {
    return flag("allowHtml", false);
  }

  public Setting<String> currency() {
    return text("currency", "EUR");
  }

  public Setting<Boolean> modernCatalogView() {
    return flag("modernCatalogView", false);
  }

  public Setting<Boolean> peerComments() {
    return flag("peerComments", false);
  }

  public Setting<Boolean> showEmptyFields() {
    return flag("showEmptyFields", false);
  }

  /** Whether the search indexes are kept (setting lorlator.settings.indexing). */
  public boolean isIndexingEnabled() {
    return flag("indexing", true).getValue();
  }

  /** Whether revoking competencies over all profiles is switched off (setting lorlator.settings.revocation.full.off). */
  public boolean isFullRevocationDisabled() {
    return flag("revocation.full.off", false).getValue();
  }

  /** Whether revoking competencies of a single profile is switched off. */
  public boolean isFilteredRevocationDisabled() {
    return flag("revocation.filtered.off", false).getValue();
  }

  public boolean isSortingEnabled() {
    return flag("sorting", true).getValue();
  }

  public OrganizationSettings getOrganizationSettings() {
    return new OrganizationSettings();
  }

  /** How organizations are set up. */
  public final class OrganizationSettings {
    /** Whether the organization tree has a root organization. */
    public boolean isRootEnabled() {
      return flag("organizations.root", true).getValue();
    }
  }

  /** The fields of the self-registration form. */
  public RegistrationFields getRegistrationFields() {
    return new RegistrationFields(configuration);
  }

  public ResultSettings getResultSettings() {
    return new ResultSettings();
  }

  /** How the results of tests are shown. */
  public final class ResultSettings {
    public boolean isDurationHidden() {
      return flag("results.hideDuration", false).getValue();
    }

    /** Whether the results are summed up per question group. */
    public boolean isGroupSummaryMode() {
      return flag("results.groupSummary", false).getValue();
    }

    /** Whether the printed result shows the whole test. */
    public boolean isPrintEntireTest() {
      return flag("results.printEntireTest", false).getValue();
    }
  }
}
