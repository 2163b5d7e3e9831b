package com.lorlator.ims.content.validation;

/**
 * Thrown when a file is no content package; the code tells why.
 */
public class PackageFormatException extends Exception {

  /** The file is no zip archive. */
  public static final String NOT_AN_ARCHIVE = "notAnArchive";

  /** The archive has no manifest at its root. */
  public static final String NO_MANIFEST = "noManifest";

  public final String code;

  public PackageFormatException(String code) {
    super(code);
    this.code = code;
  }

  public PackageFormatException(String code, Throwable cause) {
    super(code, cause);
    this.code = code;
  }
}
