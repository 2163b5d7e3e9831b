package com.lorlator.launch;

import com.lorlator.appl.esignature.ESignature;

import java.sql.Connection;

/**
 * Keeps content of the revisions of a course; removes it when a revision is deleted.
 */
public interface RevisionHandler {

  /**
   * Removes the revision's kept content on the caller's connection.
   */
  void deleteRevision(Connection connection, String courseId, String revisionId, ESignature signature);
}
