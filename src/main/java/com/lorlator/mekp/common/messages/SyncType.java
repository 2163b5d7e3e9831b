package com.lorlator.mekp.common.messages;

/** What a synchronization request asks the host for. */
public enum SyncType {
  /**
   * A request carries exactly one of these in its syncType.
   */
  INIT_SYNC_TIME,
  LICENSE_SYNC,
  NEWS_DOWNLOAD,
  TRANSCRIPT_DOWNLOAD,
  LEARNING_OBJECT_DOWNLOAD
}
