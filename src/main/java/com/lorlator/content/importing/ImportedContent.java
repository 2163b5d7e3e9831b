/*
 * Collects what an import produced for one course element. Its descriptive fields are fixed at
 * construction, and it has a growing list of launchable units that the importer appends one at a
 * time with addUnit. Readers get the units only through a read-only view, so the list changes only
 * through addUnit.
 */
package com.lorlator.content.importing;

import com.lorlator.appl.course.model.CourseElement;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The content read from a package for a course element: its title, code and launchable units. */
public class ImportedContent {

  /** A launchable unit of the content. */
  public static final class Unit {
    private final String id;
    private final String title;
    private final String launchUrl;

    public Unit(String id, String title, String launchUrl) {
      this.id = id;
      this.title = title;
      this.launchUrl = launchUrl;
    }

    public String getId() {
      return id;
    }

    public String getTitle() {
      return title;
    }

    public String getLaunchUrl() {
      return launchUrl;
    }
  }

  private final CourseElement courseElement;
  private final Timestamp importTimestamp;
  private final String title;
  private final String code;
  private final String description;
  /**
   * Starts empty. addUnit appends in call order and accepts nulls and duplicates, since no check
   * is made.
   */
  private final List<Unit> units = new ArrayList<>();

  public ImportedContent(CourseElement courseElement, Timestamp importTimestamp, String title, String code,
      String description) {
    this.courseElement = courseElement;
    this.importTimestamp = importTimestamp;
    this.title = title;
    this.code = code;
    this.description = description;
  }

  public void addUnit(Unit unit) {
    units.add(unit);
  }

  public String getTitle() {
    return title;
  }

  public String getCode() {
    return code;
  }

  public String getDescription() {
    return description;
  }

  public List<Unit> getUnits() {
    // Returns a live read-only view, so later addUnit calls show through it, and any attempt to
    // modify it throws UnsupportedOperationException.
    return Collections.unmodifiableList(units);
  }
}
