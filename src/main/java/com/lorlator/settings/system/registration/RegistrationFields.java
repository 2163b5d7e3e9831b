/*
 * Reads the self-registration form settings from the configuration on each call, with nothing
 * cached, so a changed setting takes effect at the next call. Each form field has a required and a
 * shown getter built on flag, which puts the common prefix before the key. Required getters
 * default to false and shown getters to true. The approval switch and the proposed user id come
 * from the same key space.
 */
package com.lorlator.settings.system.registration;

import com.lorlator.core.Configuration;

/**
 * The fields of the self-registration form: whether each is shown and whether it must be filled in (settings lorlator.registration.&lt;field&gt;.shown / .required; shown unless switched off, optional unless required).
 */
public class RegistrationFields {

  private final Configuration configuration;

  public RegistrationFields(final Configuration configuration) {
    this.configuration = configuration;
  }

  /**
   * Builds the full key, e.g. the name birthDate.shown reads
   * lorlator.registration.birthDate.shown, and passes defaultValue to the configuration as the
   * default.
   */
  private boolean flag(final String name, final boolean defaultValue) {
    return configuration.getBoolean("lorlator.registration." + name, defaultValue);
  }

  /** The user id the form proposes, which a registering user must replace. */
  public String getDefaultUserId() {
    // Reads its own key directly, without flag, because the value is a string rather than a flag.
    return configuration.getString("lorlator.registration.defaultUserId", "");
  }

  /**
   * Defaults to false, so registration asks for no approval unless this setting switches it on.
   */
  public boolean isApprovalRequired() {
    return flag("approval.required", false);
  }

  /**
   * Required and shown are read separately: a field can be set required while hidden, and nothing
   * here reconciles the two settings.
   */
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

  public boolean isCompanyNameRequired() {
    return flag("companyName.required", false);
  }

  public boolean isCompanyNameShown() {
    return flag("companyName.shown", true);
  }

  public boolean isCountryRequired() {
    return flag("country.required", false);
  }

  public boolean isCountryShown() {
    return flag("country.shown", true);
  }

  public boolean isDepartmentRequired() {
    return flag("department.required", false);
  }

  public boolean isDepartmentShown() {
    return flag("department.shown", true);
  }

  public boolean isDivisionRequired() {
    return flag("division.required", false);
  }

  public boolean isDivisionShown() {
    return flag("division.shown", true);
  }

  /**
   * Email follows the same defaults as the other fields, so it is optional unless its required
   * setting is on.
   */
  public boolean isEmailRequired() {
    return flag("email.required", false);
  }

  public boolean isEmailShown() {
    return flag("email.shown", true);
  }

  public boolean isEmployeeNumberRequired() {
    return flag("employeeNumber.required", false);
  }

  public boolean isEmployeeNumberShown() {
    return flag("employeeNumber.shown", true);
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

  public boolean isJobTitleRequired() {
    return flag("jobTitle.required", false);
  }

  public boolean isJobTitleShown() {
    return flag("jobTitle.shown", true);
  }

  /**
   * The manager and supervisor fields each have their own name and email settings, read separately
   * from one another.
   */
  public boolean isManagerEmailRequired() {
    return flag("managerEmail.required", false);
  }

  public boolean isManagerEmailShown() {
    return flag("managerEmail.shown", true);
  }

  public boolean isManagerNameRequired() {
    return flag("managerName.required", false);
  }

  public boolean isManagerNameShown() {
    return flag("managerName.shown", true);
  }

  public boolean isMobileRequired() {
    return flag("mobile.required", false);
  }

  public boolean isMobileShown() {
    return flag("mobile.shown", true);
  }

  /**
   * Only org levels 1 to 4 and 8 have getters in this class.
   */
  public boolean isOrgLevel1Required() {
    return flag("orgLevel1.required", false);
  }

  public boolean isOrgLevel1Shown() {
    return flag("orgLevel1.shown", true);
  }

  public boolean isOrgLevel2Required() {
    return flag("orgLevel2.required", false);
  }

  public boolean isOrgLevel2Shown() {
    return flag("orgLevel2.shown", true);
  }

  public boolean isOrgLevel3Required() {
    return flag("orgLevel3.required", false);
  }

  public boolean isOrgLevel3Shown() {
    return flag("orgLevel3.shown", true);
  }

  public boolean isOrgLevel4Required() {
    return flag("orgLevel4.required", false);
  }

  public boolean isOrgLevel4Shown() {
    return flag("orgLevel4.shown", true);
  }

  /**
   * Level 8 follows level 4 directly, and its keys are orgLevel8.required and orgLevel8.shown.
   */
  public boolean isOrgLevel8Required() {
    return flag("orgLevel8.required", false);
  }

  public boolean isOrgLevel8Shown() {
    return flag("orgLevel8.shown", true);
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

  public boolean isPreferredNameRequired() {
    return flag("preferredName.required", false);
  }

  public boolean isPreferredNameShown() {
    return flag("preferredName.shown", true);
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

  /**
   * Street1 and street2 are switched separately, so a form can show the first address line without
   * the second.
   */
  public boolean isStreet1Required() {
    return flag("street1.required", false);
  }

  public boolean isStreet1Shown() {
    return flag("street1.shown", true);
  }

  public boolean isStreet2Required() {
    return flag("street2.required", false);
  }

  public boolean isStreet2Shown() {
    return flag("street2.shown", true);
  }

  public boolean isSupervisorEmailRequired() {
    return flag("supervisorEmail.required", false);
  }

  public boolean isSupervisorEmailShown() {
    return flag("supervisorEmail.shown", true);
  }

  public boolean isSupervisorNameRequired() {
    return flag("supervisorName.required", false);
  }

  public boolean isSupervisorNameShown() {
    return flag("supervisorName.shown", true);
  }

  /**
   * As for every field, the setting must use exactly this name, e.g. workPhone.shown, because flag
   * only adds the prefix.
   */
  public boolean isWorkPhoneRequired() {
    return flag("workPhone.required", false);
  }

  public boolean isWorkPhoneShown() {
    return flag("workPhone.shown", true);
  }

}
