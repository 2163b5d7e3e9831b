/*
 * Answers two yes/no questions for each registration field by reading boolean settings from the
 * shared Configuration. Every field getter builds its setting name and passes it to flag, together
 * with the default that applies when the setting is absent. Nothing is cached, so each call reads
 * the setting anew, and a changed system property takes effect on the next call. Whether a field
 * is shown and whether it is required are read independently; the class never combines the two.
 */
package com.lorlator.context.user.fields;

import com.lorlator.core.Configuration;

/**
 * The user fields of the registration page: whether each is shown and whether it must be filled in (settings lorlator.registration.&lt;field&gt;.shown / .required; shown unless switched off, optional unless required).
 */
public class FieldPermissions {

  /**
   * The only state; every getter reads through it, so it must not be null.
   */
  private final Configuration configuration;

  /**
   * Taking the configuration here lets several instances read the same settings without copying
   * them.
   */
  public FieldPermissions(final Configuration configuration) {
    this.configuration = configuration;
  }

  /**
   * Prefixes the name with the registration namespace; for example "email.required" becomes the
   * key "lorlator.registration.email.required".
   */
  private boolean flag(final String name, final boolean defaultValue) {
    // The default applies only when neither a system property nor the properties file has the key.
    // A present value is trimmed and parsed with Boolean.parseBoolean, so " TRUE " reads true,
    // while "yes" or "1" reads false even where the default is true.
    return configuration.getBoolean("lorlator.registration." + name, defaultValue);
  }

  /** Whether the submit button of the registration page shows the alternate label (setting lorlator.registration.alternateSubmitLabel). */
  public boolean usesAlternateSubmitLabel() {
    // Off by default, so the standard label is used unless the setting is exactly true.
    return flag("alternateSubmitLabel", false);
  }

  public boolean isAddressLine1Required() {
    // Defaults to false, so a field is optional unless its setting says true.
    return flag("addressLine1.required", false);
  }

  public boolean isAddressLine1Shown() {
    // Defaults to true, so a field is shown unless its setting is present and not true; "no", "0"
    // and an empty value all hide it.
    return flag("addressLine1.shown", true);
  }

  public boolean isAddressLine2Required() {
    return flag("addressLine2.required", false);
  }

  public boolean isAddressLine2Shown() {
    return flag("addressLine2.shown", true);
  }

  public boolean isAddressPhoneRequired() {
    return flag("addressPhone.required", false);
  }

  public boolean isAddressPhoneShown() {
    return flag("addressPhone.shown", true);
  }

  public boolean isAliasRequired() {
    return flag("alias.required", false);
  }

  public boolean isAliasShown() {
    return flag("alias.shown", true);
  }

  public boolean isBirthDateRequired() {
    return flag("birthDate.required", false);
  }

  public boolean isBirthDateShown() {
    return flag("birthDate.shown", true);
  }

  public boolean isCityRequired() {
    return flag("city.required", false);
  }

  public boolean isCityShown() {
    return flag("city.shown", true);
  }

  public boolean isCompanyRequired() {
    return flag("company.required", false);
  }

  public boolean isCompanyShown() {
    return flag("company.shown", true);
  }

  public boolean isCostCenterRequired() {
    return flag("costCenter.required", false);
  }

  public boolean isCostCenterShown() {
    return flag("costCenter.shown", true);
  }

  public boolean isDepartmentRequired() {
    return flag("department.required", false);
  }

  public boolean isDepartmentShown() {
    return flag("department.shown", true);
  }

  public boolean isEmailRequired() {
    // Every required getter below has the same default false as the ones above, and every shown
    // getter has the default true; only the setting name changes.
    return flag("email.required", false);
  }

  public boolean isEmailShown() {
    return flag("email.shown", true);
  }

  public boolean isEmployeeIdRequired() {
    return flag("employeeId.required", false);
  }

  public boolean isEmployeeIdShown() {
    return flag("employeeId.shown", true);
  }

  public boolean isFaxRequired() {
    return flag("fax.required", false);
  }

  public boolean isFaxShown() {
    return flag("fax.shown", true);
  }

  public boolean isGenderRequired() {
    return flag("gender.required", false);
  }

  public boolean isGenderShown() {
    return flag("gender.shown", true);
  }

  public boolean isHireDateRequired() {
    return flag("hireDate.required", false);
  }

  public boolean isHireDateShown() {
    return flag("hireDate.shown", true);
  }

  public boolean isInitialsRequired() {
    return flag("initials.required", false);
  }

  public boolean isInitialsShown() {
    return flag("initials.shown", true);
  }

  public boolean isJobTitleRequired() {
    return flag("jobTitle.required", false);
  }

  public boolean isJobTitleShown() {
    return flag("jobTitle.shown", true);
  }

  public boolean isManagerEmailRequired() {
    return flag("managerEmail.required", false);
  }

  public boolean isManagerEmailShown() {
    return flag("managerEmail.shown", true);
  }

  public boolean isManagerRequired() {
    return flag("manager.required", false);
  }

  public boolean isManagerShown() {
    return flag("manager.shown", true);
  }

  public boolean isMobileRequired() {
    return flag("mobile.required", false);
  }

  public boolean isMobileShown() {
    return flag("mobile.shown", true);
  }

  public boolean isOrg1Required() {
    return flag("org1.required", false);
  }

  public boolean isOrg1Shown() {
    return flag("org1.shown", true);
  }

  public boolean isOrg2Required() {
    return flag("org2.required", false);
  }

  public boolean isOrg2Shown() {
    return flag("org2.shown", true);
  }

  public boolean isOrg3Required() {
    return flag("org3.required", false);
  }

  public boolean isOrg3Shown() {
    return flag("org3.shown", true);
  }

  public boolean isOrg4Required() {
    return flag("org4.required", false);
  }

  public boolean isOrg4Shown() {
    return flag("org4.shown", true);
  }

  /**
   * The setting names follow the method names exactly, so renaming a getter does not rename its
   * setting; only the string literal does.
   */
  public boolean isOrg8Required() {
    return flag("org8.required", false);
  }

  public boolean isOrg8Shown() {
    return flag("org8.shown", true);
  }

  public boolean isPhoneRequired() {
    return flag("phone.required", false);
  }

  public boolean isPhoneShown() {
    return flag("phone.shown", true);
  }

  public boolean isPostalCodeRequired() {
    return flag("postalCode.required", false);
  }

  public boolean isPostalCodeShown() {
    return flag("postalCode.shown", true);
  }

  public boolean isRegionRequired() {
    return flag("region.required", false);
  }

  public boolean isRegionShown() {
    return flag("region.shown", true);
  }

  public boolean isSalutationRequired() {
    return flag("salutation.required", false);
  }

  public boolean isSalutationShown() {
    return flag("salutation.shown", true);
  }

  public boolean isStateRequired() {
    return flag("state.required", false);
  }

  public boolean isStateShown() {
    return flag("state.shown", true);
  }

  public boolean isWorkPhoneRequired() {
    return flag("workPhone.required", false);
  }

  /**
   * This is the last field pair; adding a field means adding a getter pair with the two defaults
   * above.
   */
  public boolean isWorkPhoneShown() {
    return flag("workPhone.shown", true);
  }

  /** The id of the system's default user, which cannot register (setting lorlator.registration.defaultUserId). */
  public String getDefaultUserId() {
    // Read as a string rather than through flag, and without the registration namespace added by
    // code; the full key is given here. When the setting is absent in both sources, the result is
    // the empty string rather than null.
    return configuration.getProperty("lorlator.registration.defaultUserId", "");
  }
}
