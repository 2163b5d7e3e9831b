package com.lorlator.settings;

import com.lorlator.appl.assessment.AssessmentType;

/**
 * The electronic-signature settings being edited for an object of a form: the kind of assessment
 * they apply to and whether signing is switched on, kept in the user's session under their key.
 */
public class SignatureSettings {

  private final String key;
  private AssessmentType type;
  /**
   * Signing starts switched on until setActive(false) is called.
   */
  private boolean active = true;

  public SignatureSettings(String name) {
    // For example, the name form1 gives the key signatureSettings.form1.
    this.key = "signatureSettings." + name;
  }

  /** The name the settings are stored under in the user's session. */
  public String getKey() {
    return key;
  }

  public AssessmentType getType() {
    return type;
  }

  public void setType(AssessmentType type) {
    this.type = type;
  }

  public boolean isActive() {
    return active;
  }

  public void setActive(boolean active) {
    this.active = active;
  }
}
