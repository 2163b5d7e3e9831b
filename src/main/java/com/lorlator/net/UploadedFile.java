package com.lorlator.net;

import com.google.common.io.ByteSource;
import com.google.common.io.Files;

import java.io.File;
import java.io.Serializable;

/** A file a user uploaded: the name it was sent under and where its content is kept. */
public class UploadedFile implements Serializable {
  /**
   * The class is serializable because its two fields, a String and a File, both are.
   */
  private static final long serialVersionUID = 1L;

  private final String name;
  private final File file;

  public UploadedFile(String name, File file) {
    this.name = name;
    this.file = file;
  }

  /** The name the file was sent under. */
  public String getName() {
    return name;
  }

  /**
   * Like getName, this returns the name the file was sent under, not the name of the stored file.
   */
  public String getFileName() {
    return name;
  }

  /** Where the content is kept. */
  public File getFile() {
    return file;
  }

  public ByteSource getContent() {
    // Nothing is read until the source is opened; each opening reads the file again.
    return Files.asByteSource(file);
  }
}
