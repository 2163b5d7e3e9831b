package com.lorlator.common.report;

import com.lorlator.model.ObjectType;

/** An object stored in the database whose changes are reported (audited) by id and type. */
public interface ReportStorable {
  /**
   * Together with getObjectType, this identifies the object in reports.
   */
  String getObjectId();

  ObjectType getObjectType();
}
