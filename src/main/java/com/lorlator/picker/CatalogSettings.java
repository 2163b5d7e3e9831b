package com.lorlator.picker;

/**
 * The settings of the buttons that grant users rights on an object of the catalog: the object, the
 * form and title of the grant page and how it opens. They are kept in the user session under their key.
 */
public class CatalogSettings {

  private final String key;
  private final String formName;
  private final String title;
  private final String objectType;
  private final String objectId;
  private final boolean editable;
  private final String grantType;
  private final boolean inherited;
  /**
   * Opens in a popup unless turned off; this is the only mutable field.
   */
  private boolean popup = true;

  public CatalogSettings(String formName, String title, String objectType, String objectId, boolean editable,
      String grantType, boolean inherited) {
    // The key depends only on type and id, so settings for one object replace each other in the
    // session; for example "course" and "42" give "grant.course.42".
    this.key = "grant." + objectType + "." + objectId;
    this.formName = formName;
    this.title = title;
    this.objectType = objectType;
    this.objectId = objectId;
    this.editable = editable;
    this.grantType = grantType;
    this.inherited = inherited;
  }

  /** The key the settings are kept under in the user session. */
  public String getKey() {
    return key;
  }

  public String getFormName() {
    return formName;
  }

  public String getTitle() {
    return title;
  }

  public String getObjectType() {
    return objectType;
  }

  public String getObjectId() {
    return objectId;
  }

  /** Whether the rights may be changed (else they are only shown). */
  public boolean isEditable() {
    return editable;
  }

  /** Whether the grant page opens in a window of its own (else in the page). */
  public boolean isPopup() {
    return popup;
  }

  public void setPopup(boolean popup) {
    this.popup = popup;
  }
}
