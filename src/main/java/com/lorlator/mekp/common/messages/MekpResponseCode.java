package com.lorlator.mekp.common.messages;

/** The result of a synchronization request, or of one record synchronized. */
public enum MekpResponseCode {
  /**
   * A new ResponseMessage starts as FAILURE until a handler sets another code.
   */
  SUCCESSFUL,
  FAILURE,
  LEARNING_OBJECT_DOWNLOADED
}
