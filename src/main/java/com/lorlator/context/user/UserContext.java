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

  /**
   * Shared by every Setting made here, including those the methods below build after construction.
   */
  private final Configuration configuration;

  /**
   * Each Setting is built once by the constructor but reads the configuration again on every
   * getValue, so a configuration change shows at once. The key is lorlator.settings. plus the name
   * given in the constructor, so catalogSearch reads lorlator.settings.catalogSearch.
   */
  public final Setting<String> audienceFormat;
  public final Setting<Boolean> showEmptyDetails;
  public final Setting<Boolean> catalogSearch;
  public final Setting<Boolean> extendedSearch;
  public final Setting<Boolean> instructorMenu;
  public final Setting<Boolean> knowledgeCenter;
  public final Setting<Boolean> knowledgeCenterEnabled;
  public final Setting<Boolean> knowledgeCenterVisible;
  public final Setting<Boolean> childItemsEnabled;
  public final Setting<Boolean> showHiddenCourses;
  public final Setting<Boolean> hideVirtualParentsInTabs;
  public final Setting<Boolean> preview;
  public final Setting<Boolean> showUserDetails;
  public final Setting<Boolean> showCompleted;
  public final Setting<Boolean> knowledgeCenterMode;
  public final Setting<Boolean> knowledgeCenterLinks;
  public final Setting<Boolean> homeEnabled;
  public final Setting<Boolean> assignmentsEnabled;
  public final Setting<Boolean> showLinks;
  public final Setting<Boolean> knowledgeFlag;
  public final Setting<Boolean> skillsMode;
  public final Setting<Boolean> supervisorReview;
  public final Setting<Boolean> orgLevel1List;
  public final Setting<Boolean> orgLevel2List;
  public final Setting<Boolean> orgLevel3List;
  public final Setting<Boolean> orgLevel4List;
  public final Setting<Boolean> orgLevel8List;
  public final Setting<Boolean> org1Setting;
  public final Setting<Boolean> org2Setting;
  public final Setting<Boolean> org3Setting;
  public final Setting<Boolean> org4Setting;
  public final Setting<Boolean> org8Setting;
  public final Setting<Boolean> customField1;
  public final Setting<Boolean> customField2;
  public final Setting<Boolean> customField3;
  public final Setting<Boolean> customField4;
  public final Setting<Boolean> customField5;
  public final Setting<Boolean> customField6;
  public final Setting<Boolean> customField7;
  public final Setting<Boolean> customField8;
  public final Setting<Integer> homeLayout;
  public final Setting<Integer> maxCourses;
  public final Setting<Integer> homeMode;
  public final Setting<Integer> gradingSettings;
  public final Setting<Integer> maxRepeatedChars;
  public final Setting<Integer> minUpperCase;
  public final Setting<Integer> minLowerCase;
  public final Setting<String> footer;
  /** Which of a learner's courses the course list shows: all, active or completed. */
  public final Setting<String> catalogScope;
  /** Which exam entries the reviews list. */
  public final EntryOptions entryOptions = new EntryOptions();
  /** The configuration the settings are read from. */
  public final Configuration properties;

  /**
   * Only Setting objects are created here and no value is read, so a missing or malformed key
   * shows up only when that setting is read.
   */
  public UserContext(final Configuration configuration) {
    this.configuration = configuration;
    // The full key written out here is the key text("audienceFormat", "") would build.
    this.audienceFormat = Setting.text(configuration, "lorlator.settings.audienceFormat", "");
    this.showEmptyDetails = flag("showEmptyDetails", false);
    this.catalogSearch = flag("catalogSearch", true);
    this.extendedSearch = flag("extendedSearch", false);
    this.instructorMenu = flag("instructorMenu", true);
    this.knowledgeCenter = flag("knowledgeCenter", false);
    this.knowledgeCenterEnabled = flag("knowledgeCenterEnabled", false);
    this.knowledgeCenterVisible = flag("knowledgeCenterVisible", true);
    this.childItemsEnabled = flag("childItemsEnabled", true);
    this.showHiddenCourses = flag("showHiddenCourses", false);
    this.hideVirtualParentsInTabs = flag("hideVirtualParentsInTabs", false);
    this.preview = flag("preview", false);
    this.showUserDetails = flag("showUserDetails", false);
    this.showCompleted = flag("showCompleted", true);
    this.knowledgeCenterMode = flag("knowledgeCenterMode", false);
    this.knowledgeCenterLinks = flag("knowledgeCenterLinks", false);
    this.homeEnabled = flag("homeEnabled", true);
    this.assignmentsEnabled = flag("assignmentsEnabled", false);
    this.showLinks = flag("showLinks", true);
    this.knowledgeFlag = flag("knowledgeFlag", false);
    this.skillsMode = flag("skillsMode", false);
    this.supervisorReview = flag("supervisorReview", false);
    this.orgLevel1List = flag("orgLevel1List", false);
    this.orgLevel2List = flag("orgLevel2List", false);
    this.orgLevel3List = flag("orgLevel3List", false);
    this.orgLevel4List = flag("orgLevel4List", false);
    this.orgLevel8List = flag("orgLevel8List", false);
    this.org1Setting = flag("org1Setting", true);
    this.org2Setting = flag("org2Setting", true);
    this.org3Setting = flag("org3Setting", true);
    this.org4Setting = flag("org4Setting", true);
    this.org8Setting = flag("org8Setting", true);
    this.customField1 = flag("customField1", false);
    this.customField2 = flag("customField2", false);
    this.customField3 = flag("customField3", false);
    this.customField4 = flag("customField4", false);
    this.customField5 = flag("customField5", false);
    this.customField6 = flag("customField6", false);
    this.customField7 = flag("customField7", false);
    this.customField8 = flag("customField8", false);
    this.homeLayout = number("homeLayout", 0);
    this.maxCourses = number("maxCourses", 10);
    this.homeMode = number("homeMode", 0);
    this.gradingSettings = number("gradingSettings", 100);
    this.maxRepeatedChars = number("maxRepeatedChars", 0);
    this.minUpperCase = number("minUpperCase", 0);
    this.minLowerCase = number("minLowerCase", 0);
    this.footer = text("footer", "");
    this.catalogScope = text("catalogScope", "all");
    // The same object as configuration, for callers that read keys directly.
    this.properties = configuration;
  }

  /**
   * The settings of the running application.
   */
  public static UserContext getInstance() {
    // The context manager decides which instance each call returns; this class keeps none of its
    // own.
    return ContextManager.getInstance().getSettings();
  }

  public static UserContext current() {
    return getInstance();
  }

  /**
   * A flag's getValue is never null, because both the default and the parser give a boolean.
   * Callers below unbox it directly for that reason.
   */
  private Setting<Boolean> flag(final String name, final boolean defaultValue) {
    return Setting.flag(configuration, "lorlator.settings." + name, defaultValue);
  }

  /**
   * Text that is not a whole number makes getValue throw NumberFormatException.
   */
  private Setting<Integer> number(final String name, final int defaultValue) {
    return Setting.number(configuration, "lorlator.settings." + name, defaultValue);
  }

  private Setting<String> text(final String name, final String defaultValue) {
    return Setting.text(configuration, "lorlator.settings." + name, defaultValue);
  }

  /** The framing the pages allow, a {@link FrameOption} name. */
  public Setting<String> frameOptionSetting() {
    // "SAMEORIGIN" when unset; a configured value is not checked against the FrameOption names.
    return text("frameOption", FrameOption.SAMEORIGIN.name());
  }

  public HeaderPolicy headerPolicy() {
    // Each header policy is blank when its key is unset. Each call gives a new policy that reads
    // its key on every use.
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
    // On when unset. Any configured value other than true (case and spaces ignored) switches
    // indexing off.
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

  /** Whether a certificate may name the learner by full name when no alias is set (setting lorlator.settings.fullNameFallback). */
  public boolean isFullNameFallbackEnabled() {
    return flag("fullNameFallback", false).getValue();
  }

  /** Whether certificates name the organization recorded with them rather than the learner's own. */
  public boolean isRecordOrganizationUsed() {
    return flag("recordOrganization", false).getValue();
  }

  /** Whether sessions are checked for clashing schedules (setting lorlator.settings.conflictCheck). */
  public boolean isEnabled() {
    // On when unset.
    return flag("conflictCheck", true).getValue();
  }

  public boolean isSortingEnabled() {
    return flag("sorting", true).getValue();
  }

  public boolean isOmitParent() {
    return flag("omitParent", false).getValue();
  }

  public boolean isReviewEnabled() {
    return flag("review", true).getValue();
  }

  public boolean isRatingEnabled() {
    return flag("rating", true).getValue();
  }

  public boolean isFlagEnabled() {
    return flag("flagging", true).getValue();
  }

  public boolean isCustomLayout() {
    return flag("customLayout", false).getValue();
  }

  public boolean isExtendedRegistration() {
    return flag("registration.extended", false).getValue();
  }

  public boolean isEuRegion() {
    return flag("euRegion", false).getValue();
  }

  public boolean isGuidedCurriculaEnabled() {
    return flag("guidedCurricula", true).getValue();
  }

  public boolean isReportsEnabled() {
    return flag("reports", true).getValue();
  }

  public boolean isHomeLinkEnabled() {
    return flag("homeLink", true).getValue();
  }

  public boolean isPreferencesInMenu() {
    return flag("preferencesInMenu", false).getValue();
  }

  public Setting<Boolean> getAuthorOverride() {
    return flag("override.author", false);
  }

  public Setting<Boolean> getRestrictedOverride() {
    return flag("override.restricted", false);
  }

  public Setting<Boolean> getPasswordComplexity() {
    return flag("password.complexity", false);
  }

  public Setting<Boolean> getChangeTracking() {
    return flag("changeTracking", false);
  }

  /**
   * Reads the same key as getExchangeServer, so the two always agree.
   */
  public Setting<Boolean> getExchangeSettings() {
    return flag("exchange", false);
  }

  public Setting<Boolean> getExchangeServer() {
    return flag("exchange", false);
  }

  public Setting<Boolean> getEnrollmentSettings() {
    return flag("enrollmentPolicies", false);
  }

  public Setting<Boolean> getReportSettings() {
    return flag("reports.extended", false);
  }

  public Setting<Boolean> getDisplaySettings() {
    return flag("display.extended", false);
  }

  public Setting<Boolean> showClassification() {
    return flag("classification", false);
  }

  /**
   * The eight attributes are on when unset. The aliases below build new Setting objects on the
   * same keys, so compare their values, not the objects.
   */
  public Setting<Boolean> getUserAttribute1() {
    return flag("userAttribute1", true);
  }

  public Setting<Boolean> getUserAttribute2() {
    return flag("userAttribute2", true);
  }

  public Setting<Boolean> getUserAttribute3() {
    return flag("userAttribute3", true);
  }

  public Setting<Boolean> getUserAttribute4() {
    return flag("userAttribute4", true);
  }

  public Setting<Boolean> getUserAttribute5() {
    return flag("userAttribute5", true);
  }

  public Setting<Boolean> getUserAttribute6() {
    return flag("userAttribute6", true);
  }

  public Setting<Boolean> getUserAttribute7() {
    return flag("userAttribute7", true);
  }

  public Setting<Boolean> getUserAttribute8() {
    return flag("userAttribute8", true);
  }

  public Setting<Boolean> userAttribute1() {
    return getUserAttribute1();
  }

  public Setting<Boolean> userAttribute2() {
    return getUserAttribute2();
  }

  public Setting<Boolean> userAttribute3() {
    return getUserAttribute3();
  }

  public Setting<Boolean> userAttribute4() {
    return getUserAttribute4();
  }

  public Setting<Boolean> userAttribute5() {
    return getUserAttribute5();
  }

  public Setting<Boolean> userAttribute6() {
    return getUserAttribute6();
  }

  public Setting<Boolean> userAttribute7() {
    return getUserAttribute7();
  }

  public Setting<Boolean> userAttribute8() {
    return getUserAttribute8();
  }

  public Setting<Boolean> getUserAttribute4Setting() {
    return getUserAttribute4();
  }

  public Setting<Boolean> getUserAttribute8Setting() {
    return getUserAttribute8();
  }

  /** The number of records the review lists show at most. */
  /** Whether course lists are sorted in ascending order. */
  public Setting<Boolean> getSortAscending() {
    return flag("sortAscending", true);
  }

  /**
   * Reads lorlator.settings.review.limit; 100 when unset.
   */
  public Setting<Integer> getReviewSettings() {
    return number("review.limit", 100);
  }

  public int getMinPasswordLength() {
    // 8 when unset. The value is unboxed, so text that is not a whole number throws
    // NumberFormatException.
    return number("password.minLength", 8).getValue();
  }

  public Setting<Integer> getMinLetters() {
    return number("password.minLetters", 0);
  }

  public Setting<Integer> getMinDigits() {
    return number("password.minDigits", 0);
  }

  /** The number of earlier passwords that may not be used again. */
  public Setting<Integer> getPasswordHistory() {
    return number("password.history", 0);
  }

  /** The language of the application, a language tag (setting lorlator.locale). */
  public String getLanguage() {
    // Without the key, this is the JVM default locale at the time of the call, as a language tag.
    return configuration.getProperty("lorlator.locale", java.util.Locale.getDefault().toLanguageTag());
  }

  public java.util.Locale getLocale() {
    // The tag is parsed afresh on each call.
    return java.util.Locale.forLanguageTag(getLanguage());
  }

  /** The pattern dates are entered with (setting lorlator.dateFormat). */
  public String getDateFormat() {
    return configuration.getProperty("lorlator.dateFormat", "yyyy-MM-dd");
  }

  /** The lengths a catalog title may have (settings lorlator.settings.title.minLength / maxLength). */
  public com.google.common.collect.Range<Integer> getTitleLengthRange() {
    // A closed range, 1 to 255 when unset. Range.closed throws IllegalArgumentException when the
    // configured minimum exceeds the maximum.
    return com.google.common.collect.Range.closed(number("title.minLength", 1).getValue(),
        number("title.maxLength", 255).getValue());
  }

  /** The lengths a status code may have (settings lorlator.settings.status.minLength / maxLength). */
  public com.google.common.collect.Range<Integer> getAllowedLengths() {
    // 1 to 20 when unset, with the same IllegalArgumentException when the minimum exceeds the
    // maximum.
    return com.google.common.collect.Range.closed(number("status.minLength", 1).getValue(),
        number("status.maxLength", 20).getValue());
  }

  /** The number of steps of the self-registration. */
  public int getStepCount() {
    // 9 steps with extended registration on, otherwise a single step.
    return isExtendedRegistration() ? 9 : 1;
  }

  /** The settings object permissions are edited with: these settings. */
  public UserContext getPermissionSettings() {
    return this;
  }

  /** The user fields of the registration page. */
  public com.lorlator.context.user.fields.FieldPermissions getFieldPermissions() {
    return new com.lorlator.context.user.fields.FieldPermissions(configuration);
  }

  /** The directory stored documents are kept in (setting lorlator.storage.root, else "storage" in the base directory). */
  public String getStorageRoot() {
    // The default path is built on each call, even when the key is set, so getBaseDirectory runs
    // either way. For example, a base directory /data gives /data/storage where the separator is
    // /.
    return configuration.getProperty("lorlator.storage.root",
        ContextManager.getInstance().getBaseDirectory() + java.io.File.separator + "storage");
  }

  /** The settings themselves (callers reach them through a context's settings). */
  public UserContext getSettings() {
    return this;
  }

  /** The number of attempts a test allows by default. */
  public int getAttemptSetting() {
    return number("test.attempts", 3).getValue();
  }

  public TestDefaults getTestDefaults() {
    // Like the other nested views here, a new object per call that reads the configuration each
    // time; holding one does not freeze its values.
    return new TestDefaults();
  }

  /** The defaults of new tests. */
  public final class TestDefaults {
    /** The passing score of new tests, in percent. */
    public String getPassingScore() {
      // The configured text is returned unparsed.
      return text("test.passingScore", getDefaultPassingScore()).getValue();
    }

    /** The passing score when none is set. */
    public String getDefaultPassingScore() {
      return "80";
    }
  }

  /** Whether deleting an organization deletes its descendants as well (setting lorlator.settings.organizations.cascade). */
  public Setting<Boolean> config() {
    return flag("organizations.cascade", false);
  }

  /** Whether organizations carry access rules (setting lorlator.settings.organizations.rules). */
  public Setting<Boolean> orgRules() {
    return flag("organizations.rules", false);
  }

  public CertificateSettings certificateSettings() {
    return new CertificateSettings();
  }

  /** How certificates are awarded. */
  public final class CertificateSettings {
    /** Whether expired certificates have a grace period (setting lorlator.settings.certificates.gracePeriod). */
    public boolean isGracePeriodEnabled() {
      return flag("certificates.gracePeriod", false).getValue();
    }
  }

  /** The roles of the user of the request this thread serves. */
  public UserRoles getUserRoles() {
    // A new holder per call; it does not depend on these settings.
    return new UserRoles();
  }

  /** Whether the user of the request this thread serves is an administrator. */
  public boolean isAdmin() {
    return getUserRoles().isAdministrator();
  }

  /** The roles of the user of the request this thread serves (none outside a request). */
  public static final class UserRoles {
    public boolean isAdministrator() {
      // Reads the current user on each call and gives false outside a request, where there is no
      // user.
      final com.lorlator.appl.user.User2 user = ContextManager.getInstance().getCurrentUser();
      return user != null && user.isAdmin();
    }
  }

  /** The server modules are launched from (setting lorlator.settings.launchServer); absent for this server. */
  public java.util.Optional<String> getLaunchServer() {
    // With a null default, an unset key gives empty, and so does a blank value. A non-blank value
    // is returned untrimmed.
    return java.util.Optional.ofNullable(text("launchServer", null).getValue())
        .filter(server -> !server.trim().isEmpty());
  }

  /** The defaults new sessions of modules get, as {@link ContextManager#getDefaults()}. */
  public com.lorlator.appl.SessionDefaults getSessionDefaults() {
    return ContextManager.getInstance().getDefaults();
  }

  public CourseSettings getCourseSettings() {
    return new CourseSettings();
  }

  /** What courses offer. */
  public final class CourseSettings {
    /** Whether courses can carry training material (setting lorlator.settings.course.trainingMaterial). */
    public boolean isTrainingMaterialEnabled() {
      return flag("course.trainingMaterial", false).getValue();
    }
  }

  public LanguageSettings getLanguageSettings() {
    return new LanguageSettings();
  }

  /** How language bundles are named. */
  public final class LanguageSettings {
    /** The longest localized name of a bundle (setting lorlator.settings.language.maxNameLength). */
    public int getMaxNameLength() {
      // When unset, the limit follows LanguageField.LOCALIZED_NAME rather than a fixed number.
      return number("language.maxNameLength",
          com.lorlator.dao.localized.LanguageField.LOCALIZED_NAME.getMaxLength()).getValue();
    }
  }

  /** The name of the site (setting lorlator.site.name). */
  public String getName() {
    return getSiteSettings().getSiteName();
  }

  public SiteSettings getSiteSettings() {
    return new SiteSettings();
  }

  /** The settings of the site. */
  public final class SiteSettings {
    /** The name of the site (setting lorlator.site.name). */
    public String getSiteName() {
      return configuration.getProperty("lorlator.site.name", "");
    }

    public PaymentSettings getPaymentSettings() {
      return new PaymentSettings();
    }

    /** The image shown where an item has none (setting lorlator.site.defaultImage). */
    public DefaultImage getDefaultImage() {
      // An empty URL when unset; a new image object per call.
      return new DefaultImage(configuration.getProperty("lorlator.site.defaultImage", ""));
    }

    /** An image of the site by its URL. */
    public final class DefaultImage {
      private final String url;

      DefaultImage(String url) {
        this.url = url;
      }

      public String getUrl() {
        return url;
      }
    }

    /** How the site takes payments. */
    public final class PaymentSettings {
      /** Whether all prices are in one currency (setting lorlator.payment.singleCurrency, default true). */
      public boolean isSingleCurrency() {
        // Parsed without trimming, unlike the flag settings, so " true" reads as false. True when
        // unset.
        return Boolean.parseBoolean(configuration.getProperty("lorlator.payment.singleCurrency", "true"));
      }
    }
  }

  /** Which exam entries the reviews list. */
  public final class EntryOptions {
    /** The review scope of the entries listed (setting lorlator.settings.review.scope); empty for all. */
    public String getScope() {
      // Empty when unset, meaning all entries.
      return text("review.scope", "").getValue();
    }
  }

  public QuestionPoolSettings getQuestionPoolSettings() {
    return new QuestionPoolSettings();
  }

  /** How question pools are managed. */
  public final class QuestionPoolSettings {
    /** Whether the permissions of a pool pass on to its sub-pools (setting lorlator.settings.questionPool.inheritance). */
    public boolean isInheritanceEnabled() {
      // On when unset, so sub-pools inherit permissions unless this is switched off.
      return flag("questionPool.inheritance", true).getValue();
    }
  }

  public Features getFeatures() {
    return new Features();
  }

  /** The optional features that are switched on (settings lorlator.settings.features.*). */
  public final class Features {
    public boolean isSimpleLayout() {
      return flag("features.simpleLayout", false).getValue();
    }

    public boolean isCustomRenderer() {
      return flag("features.customRenderer", false).getValue();
    }

    public boolean isLocalized() {
      return flag("features.localized", false).getValue();
    }

    public boolean isCustomCodeValidationEnabled() {
      return flag("features.customCodeValidation", false).getValue();
    }

    public boolean isPermissionTemplateEnabled() {
      return flag("features.permissionTemplate", false).getValue();
    }

    /** Whether seats are held for enrolments that wait for approval. */
    public boolean reservesSeatsForPendingApprovals() {
      return flag("features.reservePendingSeats", false).getValue();
    }
  }

  public OrganizationSettings getOrganizationSettings() {
    return new OrganizationSettings();
  }

  /** How organizations are set up. */
  public final class OrganizationSettings {
    /** Whether the organization tree has a root organization. */
    public boolean isRootEnabled() {
      // On when unset.
      return flag("organizations.root", true).getValue();
    }
  }

  /** The fields of the self-registration form. */
  public RegistrationFields getRegistrationFields() {
    return new RegistrationFields(configuration);
  }

  public Customization getCustomization() {
    return new Customization();
  }

  /** The customer-specific behaviour that is switched on. */
  public final class Customization {
    /** Whether completion records get the custom date computed for them. */
    public boolean isCustomDateEnabled() {
      return flag("customization.customDate", false).getValue();
    }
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
