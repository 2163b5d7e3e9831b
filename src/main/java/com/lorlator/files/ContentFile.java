package com.lorlator.files;

import java.io.File;

/** A file handed in with a message: its name and where its content is kept. */
public class ContentFile {
  private final String name;
  private final File file;

  /**
   * Name and file are stored apart, so the name need not match the name of the file on disk.
   */
  public ContentFile(String name, File file) {
    this.name = name;
    this.file = file;
  }

  public String getName() {
    return name;
  }

  public File getFile() {
    return file;
  }
}
