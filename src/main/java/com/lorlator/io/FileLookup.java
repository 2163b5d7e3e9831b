package com.lorlator.io;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

import org.apache.commons.io.FileUtils;

/** Finding, copying and deleting files. */
public final class FileLookup {
  private FileLookup() {
  }

  /** The file set by the setting (system property) of that name, else the file of that name. */
  public static File find(String key) {
    String configured = System.getProperty(key);
    return new File(configured != null ? configured : key);
  }

  /** Writes the content of the file to the stream. */
  public static void copy(File file, OutputStream out) throws IOException {
    Files.copy(file.toPath(), out);
  }

  /** Deletes the file, or the folder with all it holds; true when nothing is left. */
  public static boolean delete(File file) {
    if (file == null || !file.exists()) {
      return true;
    }
    return FileUtils.deleteQuietly(file);
  }
}
