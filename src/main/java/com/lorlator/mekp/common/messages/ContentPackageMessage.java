package com.lorlator.mekp.common.messages;

import com.lorlator.appl.course.CourseRevision;
import com.lorlator.files.ContentFile;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;

/** A content package sent for import: its name, type, course revision, files and signature comments. */
@Getter
public class ContentPackageMessage extends BaseMessage {
  private final String packageName;
  private final String contentType;
  private final CourseRevision courseRevision;
  private final String esignatureComments;
  /**
   * No getter for the list itself. Callers reach the files one at a time through getFile.
   */
  @Getter(lombok.AccessLevel.NONE)
  private final List<ContentFile> files;

  public ContentPackageMessage(String packageName, String contentType, CourseRevision courseRevision,
      String esignatureComments, List<ContentFile> files) {
    this.packageName = packageName;
    this.contentType = contentType;
    this.courseRevision = courseRevision;
    this.esignatureComments = esignatureComments;
    // The list is copied, so later changes to the caller's list do not reach the message. A null
    // list throws.
    this.files = new ArrayList<>(files);
  }

  /** The file at the index. */
  public ContentFile getFile(int index) {
    // An index outside the list throws IndexOutOfBoundsException.
    return files.get(index);
  }
}
