package com.lorlator.logic.user.settings;

import lombok.Getter;
import lombok.Setter;

/** Which fields of the user profile form are shown, and which of them must be filled in. */
@Getter
@Setter
public class FieldSettings {
  /**
   * Lombok names the getters of these primitive booleans isEmailShown and so on. From region on,
   * the fields have no required flag.
   */
  private boolean emailShown;
  private boolean emailRequired;
  private boolean genderShown;
  private boolean genderRequired;
  private boolean birthYearShown;
  private boolean birthYearRequired;
  private boolean typeShown;
  private boolean typeRequired;
  private boolean choiceShown;
  private boolean choiceRequired;
  private boolean regionShown;
  private boolean organizationShown;
  private boolean positionShown;
  private boolean educationShown;
  private boolean experienceShown;
  private boolean industryShown;
}
