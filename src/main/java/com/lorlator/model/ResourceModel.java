/*
 * Builds a resource picker model by handing every argument to PickerModel unchanged.
 */
package com.lorlator.model;

/** The model of a picker of resources (facilities, equipment). */
public class ResourceModel extends PickerModel {

  public ResourceModel(int id) {
    super(id);
  }

  public ResourceModel(int id, String name, String valueField, String displayField, String title, boolean multiple,
      boolean removable) {
    // The int id is turned into its decimal text, so id 7 and id "7" reach the same superclass
    // constructor.
    super(String.valueOf(id), name, valueField, displayField, title, multiple, removable);
  }

  public ResourceModel(String id, String name, String valueField, String displayField, String title, boolean multiple,
      boolean removable) {
    super(id, name, valueField, displayField, title, multiple, removable);
  }
}
