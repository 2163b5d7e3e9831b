/*
 * Builds a planner picker model by handing every argument to PickerModel unchanged.
 */
package com.lorlator.model;

/** The model of a picker of the schedule (planner) of sessions. */
public class PlannerModel extends PickerModel {

  public PlannerModel(int id) {
    super(id);
  }

  public PlannerModel(int id, String name, String valueField, String displayField, String title, boolean multiple,
      boolean removable) {
    // The int id is turned into its decimal text, so id 7 and id "7" reach the same superclass
    // constructor.
    super(String.valueOf(id), name, valueField, displayField, title, multiple, removable);
  }

  public PlannerModel(String id, String name, String valueField, String displayField, String title, boolean multiple,
      boolean removable) {
    super(id, name, valueField, displayField, title, multiple, removable);
  }
}
