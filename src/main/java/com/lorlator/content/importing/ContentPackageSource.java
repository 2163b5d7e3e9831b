package com.lorlator.content.importing;

import com.lorlator.appl.course.model.CourseElement;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.util.ContactInfo;
import com.lorlator.util.archive.Archive;

import java.io.Serializable;
import java.sql.Timestamp;

/** A kind of content package that can be imported into a course element from an archive. */
public interface ContentPackageSource extends Serializable {

  /** Reads the package in the archive and makes the content of the course element from it. */
  ImportedContent importContent(CourseElement courseElement, Timestamp importTimestamp, Archive archive, String baseUrl);

  /** The title and code of the package in the archive. */
  ContactInfo describe(Archive archive);

  /** Shows the options of the import (such as the encoding of the package files). */
  void showOptions(TransactionContext transactionContext);
}
