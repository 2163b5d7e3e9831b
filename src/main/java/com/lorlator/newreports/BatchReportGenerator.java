package com.lorlator.newreports;

import com.lorlator.core.ContextManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.ecs.html.A;

/**
 * A report written as a file in the report folder (a PDF made by a transaction): the caller writes
 * to {@link #output}, then calls complete; the file is then offered under reports/ of the site.
 */
public class BatchReportGenerator {
  private final ContextManager contextManager;
  private final String title;
  private final File file;

  /** Where the report is written. */
  public final OutputStream output;

  /** The same stream as output. */
  public final OutputStream outputStream;

  private boolean completed;

  public BatchReportGenerator(ContextManager contextManager, String userId, String reportId, String title,
      String folder, Connection connection) throws FileNotFoundException {
    this.contextManager = contextManager;
    this.title = title;
    File directory = new File(folder);
    // The result of mkdirs is not checked; if the folder cannot be made, the FileOutputStream
    // below throws FileNotFoundException.
    directory.mkdirs();
    // The millisecond stamp keeps repeated runs of one report by one user apart; two runs in the
    // same millisecond would share a name.
    String stamp = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
    // The name has the form reportId_userId_stamp.pdf. Other characters become '_', so the id "R
    // 602/a" gives "R_602_a", and a null id gives "".
    this.file = new File(directory, safe(reportId) + "_" + safe(userId) + "_" + stamp + ".pdf");
    this.output = new BufferedOutputStream(new FileOutputStream(file));
    this.outputStream = output;
  }

  private static String safe(String s) {
    return s == null ? "" : s.replaceAll("[^A-Za-z0-9._-]", "_");
  }

  /** Closes the report file; the report can then be fetched. */
  public void complete(Connection connection) {
    // Closing runs once; later calls return at once.
    if (completed) {
      return;
    }
    // The flag is set before closing, so a close that fails is not tried again.
    completed = true;
    try {
      output.close();
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  public void finish(Connection connection) {
    complete(connection);
  }

  /** The URL the finished report is fetched from. */
  public String getRedirectUrl() {
    return contextManager.getUrl("reports/" + file.getName());
  }

  /** A link to the finished report. */
  public Object getView() {
    // Without a title, the file name is the link text.
    return new A(getRedirectUrl()).addElement(title == null ? file.getName() : title);
  }
}
