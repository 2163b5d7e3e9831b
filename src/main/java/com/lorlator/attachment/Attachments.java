package com.lorlator.attachment;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;

/** Files sent with a mail. */
public final class Attachments {

  private Attachments() {
  }

  /**
   * A copy of the file, in a directory of its own, under the name (keeping the extension of the
   * file), so that the mail shows that name; the file itself when no name is given.
   */
  public static File create(File file, String name) {
    // A blank name returns the original file, with no copy made.
    if (StringUtils.isBlank(name)) {
      return file;
    }
    String extension = FilenameUtils.getExtension(file.getName());
    // getName drops any path in the name, so the copy stays inside the new directory; for example,
    // r.pdf with the name Report becomes Report.pdf.
    String fileName = FilenameUtils.getName(name) + (extension.isEmpty() ? "" : "." + extension);
    try {
      // A directory of its own keeps attachments with the same name apart.
      File directory = Files.createTempDirectory("attachment").toFile();
      // Files marked for deletion on exit are removed in reverse order, so the copy goes first and
      // the directory is then empty.
      directory.deleteOnExit();
      File copy = new File(directory, fileName);
      Files.copy(file.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
      copy.deleteOnExit();
      return copy;
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }
}
