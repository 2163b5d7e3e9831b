package com.lorlator.domain.model;

import com.google.common.base.Function;
import com.lorlator.api.resource.ApiObject;
import com.lorlator.api.resource.ResourceProperty;
import com.lorlator.appl.language.LanguageBundle;
import com.lorlator.dao.localized.LocalizedBundle;
import com.lorlator.progress.model.ProgressKey;

import java.sql.Timestamp;
import java.util.LinkedHashMap;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * A job profile: the competencies a user must hold, with its enrolment, completion, renewal,
 * expiry, reminder and notification periods, its custom fields and its texts in each language.
 */
@Getter
@Setter
public class ProgressInfo {
  /**
   * A Guava Function for mapping profiles to their ids.
   */
  public static final Function<ProgressInfo, String> TO_ID = new Function<ProgressInfo, String>() {
    @Override
    public String apply(ProgressInfo info) {
      return info.getId();
    }
  };

  /** The units a period of a job profile is counted in. */
  public enum PeriodUnit {
    DAYS("D"),
    WEEKS("W"),
    MONTHS("M"),
    YEARS("Y");

    private final String code;

    PeriodUnit(String code) {
      this.code = code;
    }

    /**
     * This is the code kept for the unit. The name alone does not give it.
     */
    public String getCode() {
      return code;
    }
  }

  /** A period: a number of units. */
  @Getter
  public static class Period {
    private final Integer value;
    private final PeriodUnit unit;

    public Period(Integer value, PeriodUnit unit) {
      this.value = value;
      this.unit = unit;
    }
  }

  /** The kinds of value a custom field holds. */
  public enum FieldType {
    TEXT("T"),
    NUMBER("N"),
    DATE("D");

    private final String code;

    FieldType(String code) {
      this.code = code;
    }

    public String getCode() {
      return code;
    }
  }

  /** A custom field of a job profile: its value and kind. */
  @Getter
  public static class CustomField {
    private final String value;
    private final FieldType type;

    public CustomField(String value, FieldType type) {
      this.value = value;
      this.type = type;
    }
  }

  public String id;
  public String name;
  public String code;
  public String description;
  public boolean enabled;
  public boolean published;
  public boolean mandatory;
  public boolean selfEnroll;
  public boolean selfEnrollAllowed;
  public boolean systemProfile;
  public boolean active;
  public boolean autoEnroll;
  public boolean autoRenew;
  public boolean markComplete;
  public boolean allItemsRequired;
  public int requiredCount;
  public int requiredGroupCount;
  public int sortOrder;
  public Integer renewalPeriod;
  public Timestamp dueDate;

  private String reference;
  private String category;
  private String status;
  private String details;
  private String languageId;
  private String imageUrl;
  private String courseIds;
  private String createdBy;
  private String updatedBy;
  private String hostClientId;
  private String dateModifier;
  private int catalogId;
  private int competencyCount;
  private boolean recommended;
  /**
   * A new profile is visible until it is set otherwise.
   */
  private boolean visible = true;
  private Timestamp startDate;
  private Timestamp endDate;
  /**
   * Each period starts with no value, counted in days, so its getter never returns null unless a
   * null is set.
   */
  private Period enrollmentOption = new Period(null, PeriodUnit.DAYS);
  private Period completionOption = new Period(null, PeriodUnit.DAYS);
  private Period renewalOption = new Period(null, PeriodUnit.DAYS);
  private Period expiryOption = new Period(null, PeriodUnit.DAYS);
  private Period reminderOption = new Period(null, PeriodUnit.DAYS);
  private Period notificationOption = new Period(null, PeriodUnit.DAYS);
  /**
   * Each custom field starts empty and of kind TEXT.
   */
  private CustomField customField1 = new CustomField(null, FieldType.TEXT);
  private CustomField customField2 = new CustomField(null, FieldType.TEXT);
  private CustomField customField3 = new CustomField(null, FieldType.TEXT);
  private CustomField customField4 = new CustomField(null, FieldType.TEXT);
  private CustomField customField5 = new CustomField(null, FieldType.TEXT);
  private CustomField customField6 = new CustomField(null, FieldType.TEXT);
  /** The six keys of the profile, named by JobProfileDao.resolveKeyNames; a key not set has no code. */
  private ProgressKey firstKey = new ProgressKey(null);
  private ProgressKey secondKey = new ProgressKey(null);
  private ProgressKey thirdKey = new ProgressKey(null);
  private ProgressKey fourthKey = new ProgressKey(null);
  private ProgressKey fifthKey = new ProgressKey(null);
  private ProgressKey sixthKey = new ProgressKey(null);

  /**
   * No accessors are generated for bundles; the methods below are the only access.
   */
  @Getter(lombok.AccessLevel.NONE)
  @Setter(lombok.AccessLevel.NONE)
  private final Map<String, LocalizedBundle> bundles = new LinkedHashMap<>();

  public String getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public String getCode() {
    return code;
  }

  public String getDescription() {
    return description;
  }

  /** Sets the texts of the profile in the language. */
  public void setLanguageBundle(String language, LocalizedBundle bundle) {
    bundles.put(language, bundle);
  }

  public void setLanguageBundle(String language, LanguageBundle bundle) {
    // This stores a new LocalizedBundle built from the bundle's title and text, keyed by the given
    // language.
    bundles.put(language, new LocalizedBundle(language, bundle.getTitle(), bundle.getText()));
  }

  /** The texts of the profile by language. */
  public Map<String, LocalizedBundle> getBundles() {
    // This returns the live map, so changes made by callers change the profile.
    return bundles;
  }

  /** The texts in the language of the profile, else the first ones set; null when none are. */
  public LocalizedBundle getPrimaryBundle() {
    // With bundles en then fr set and languageId "de" (or null), the en bundle is returned. With
    // no bundles, null is returned.
    LocalizedBundle primary = languageId == null ? null : bundles.get(languageId);
    return primary != null || bundles.isEmpty() ? primary : bundles.values().iterator().next();
  }

  /** The profile as the API lists it. */
  public ApiObject toApiObject() {
    // Only the id, code, name and description are exposed.
    return new ApiObject("jobProfile", new ResourceProperty("id", id), new ResourceProperty("code", code),
        new ResourceProperty("name", name), new ResourceProperty("description", description));
  }
}
