package com.lorlator.meeting.provider;

import com.lorlator.vendor.VendorType;

/** The account settings of a meeting provider: its kind, the host it runs on and its display name. */
public interface ProviderConfig {

  /**
   * Kind of provider, as one of the vendor types.
   */
  VendorType getType();

  String getHost();

  String getName();
}
