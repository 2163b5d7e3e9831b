package com.lorlator.newreports.reportOptionsKey;

/** The layouts a CSV report can be written in. */
public final class CSVFormat {

  public enum Formats {
    DEFAULT_FORMAT("D");

    /** The code stored with a saved report. */
    public final String code;

    Formats(String code) {
      this.code = code;
    }
  }

  /**
   * Not instantiable; it only holds the Formats enum.
   */
  private CSVFormat() {
  }
}
