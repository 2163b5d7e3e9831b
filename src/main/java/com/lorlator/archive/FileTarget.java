package com.lorlator.archive;

import java.io.File;

/** The zip file an archive is written to. */
public final class FileTarget {
  private final File file;

  /**
   * The file is kept as given; nothing here checks or creates it.
   */
  public FileTarget(File file) {
    this.file = file;
  }

  public File getFile() {
    return file;
  }
}
