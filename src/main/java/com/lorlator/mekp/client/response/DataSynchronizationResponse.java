package com.lorlator.mekp.client.response;

import com.lorlator.mekp.client.MekpClientSyncManager.MekpRecordSyncResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The records a synchronization step brought to the client, each with its result. */
public class DataSynchronizationResponse {
  private final List<MekpRecordSyncResult> results;

  public DataSynchronizationResponse(List<MekpRecordSyncResult> results) {
    // The list is copied and then wrapped, so later changes to the caller's list never show here.
    // A null list throws.
    this.results = Collections.unmodifiableList(new ArrayList<>(results));
  }

  public List<MekpRecordSyncResult> getResults() {
    return results;
  }
}
