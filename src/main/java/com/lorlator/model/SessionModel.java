/*
 * Builds a session picker model by handing every argument to PickerModel unchanged.
 */
package com.lorlator.model;

/** The model of a picker of sessions. */
public class SessionModel extends PickerModel {

  public SessionModel(int id) {
    super(id);
  }

  public SessionModel(int id, String name, String valueField, String displayField, String title, boolean multiple,
      boolean removable) {
    // The int id becomes its decimal text, so id 7 and id "7" reach the same superclass
    // constructor.
    super(String.valueOf(id), name, valueField, displayField, title, multiple, removable);
  }

  public SessionModel(String id, String name, String valueField, String displayField, String title, boolean multiple,
      boolean removable) {
    super(id, name, valueField, displayField, title, multiple, removable);
  }
}
