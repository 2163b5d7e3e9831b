package com.lorlator.model.record;

/** Identifies a completion record: the user and the item completed. */
public interface RecordKey {

  /**
   * Together with getItemId, this names one completion record.
   */
  String getUserId();

  String getItemId();
}
