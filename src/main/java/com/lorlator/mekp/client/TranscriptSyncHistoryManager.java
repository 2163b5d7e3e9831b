package com.lorlator.mekp.client;

import java.sql.Timestamp;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Remembers when each transcript record was last downloaded from the host. */
public class TranscriptSyncHistoryManager {
  /**
   * Per instance and held in memory only; each record keeps only its latest download time.
   */
  private final Map<String, Timestamp> downloads = new ConcurrentHashMap<>();

  /** Records that the transcript record was downloaded now. */
  public void recordDownload(String transcriptId) {
    downloads.put(transcriptId, new Timestamp(System.currentTimeMillis()));
  }
}
