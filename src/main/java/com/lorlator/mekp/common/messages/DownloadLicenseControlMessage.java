package com.lorlator.mekp.common.messages;

import java.sql.Timestamp;

import lombok.Getter;
import lombok.Setter;

/** Sends the licence of the client to the host, which answers with the licence it holds for the client. */
@Getter
@Setter
public class DownloadLicenseControlMessage extends BaseMessage {
  /**
   * Fields left null are left out of the JSON, since the shared Gson does not serialize nulls.
   */
  private String licenseKey;
  private String licenseType;
  private String licenseCode;
  private Timestamp lastSyncTime;
}
