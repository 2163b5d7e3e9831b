package com.lorlator.mekp.common.messages;

import com.lorlator.mekp.common.configuration.MekpLicenseProperties;

import lombok.Getter;
import lombok.Setter;

/** The licence the host holds for the client. */
@Getter
@Setter
public class LicenseControlMessage extends BaseMessage {
  /**
   * Null until the host sets it. While null, it is left out of the JSON.
   */
  private MekpLicenseProperties licenseProperties;
}
