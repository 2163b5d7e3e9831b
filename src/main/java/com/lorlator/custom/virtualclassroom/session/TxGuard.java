package com.lorlator.custom.virtualclassroom.session;

/** The action a WebEx session request asks for: add, update or delete the session. */
enum TxGuard {
  A("A"),
  U("U"),
  D("D");

  /**
   * Each code is the constant's own one-letter name.
   */
  private final String code;

  TxGuard(String code) {
    this.code = code;
  }

  String getCode() {
    return code;
  }
}
