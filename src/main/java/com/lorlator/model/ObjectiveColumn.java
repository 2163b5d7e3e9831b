package com.lorlator.model;

/**
 * An entry of a list picker (the planner's planner/session/resource lists): its id and its name.
 * The appraisal's objective columns are appl.appraisal.ObjectiveColumn.
 */
public interface ObjectiveColumn {

  /**
   * PickerModel implements this, so a picker's id serves as the id here.
   */
  String getId();

  String getName();
}
