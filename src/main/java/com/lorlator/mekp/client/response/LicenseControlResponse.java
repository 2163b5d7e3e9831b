package com.lorlator.mekp.client.response;

import com.lorlator.mekp.common.messages.MekpResponseCode;
import com.lorlator.mekp.common.messages.ResponseMessage;

/** The answer of the host to a licence check of the client. */
public class LicenseControlResponse {
  private final ResponseMessage response;

  public LicenseControlResponse(ResponseMessage response) {
    this.response = response;
  }

  /** True only when the host answered and sent the licence it holds for the client. */
  public boolean isConfirmed() {
    // A successful code alone is not enough: the licence must also have come back. A null response
    // throws.
    return response.getResponseCode() == MekpResponseCode.SUCCESSFUL && response.getLicenseControl() != null;
  }
}
