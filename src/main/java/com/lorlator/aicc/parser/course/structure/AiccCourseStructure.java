/*
 * Holds an AICC course as read from its package: the course id, title and description, the
 * assignable units in file order, and the blocks by id. AiccFileSet fills it through the
 * package-private addUnit and addBlock. Callers then read the units or convert the whole course to
 * ImportedContent, where each unit's file name becomes a launch address below a base URL.
 */
package com.lorlator.aicc.parser.course.structure;

import com.lorlator.appl.course.model.CourseElement;
import com.lorlator.content.importing.ImportedContent;
import com.lorlator.util.ContactInfo;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** An AICC course as read from its package files: the course, its assignable units and its blocks. */
public class AiccCourseStructure {

  /** An assignable unit, with the title and description of its descriptor. */
  public static final class Unit {
    /**
     * Title and description are null when no descriptor row names the unit.
     */
    private final String systemId;
    private final String title;
    private final String description;
    private final String fileName;
    private final String commandLine;
    private final String masteryScore;
    private final String webLaunch;

    public Unit(String systemId, String title, String description, String fileName, String commandLine,
        String masteryScore, String webLaunch) {
      this.systemId = systemId;
      this.title = title;
      this.description = description;
      this.fileName = fileName;
      this.commandLine = commandLine;
      this.masteryScore = masteryScore;
      this.webLaunch = webLaunch;
    }

    public String getSystemId() {
      return systemId;
    }

    public String getTitle() {
      return title;
    }

    public String getDescription() {
      return description;
    }

    public String getFileName() {
      return fileName;
    }

    public String getCommandLine() {
      return commandLine;
    }

    public String getMasteryScore() {
      return masteryScore;
    }

    public String getWebLaunch() {
      return webLaunch;
    }
  }

  private final String courseId;
  private final String title;
  private final String description;
  private final List<Unit> units = new ArrayList<>();
  /**
   * LinkedHashMap keeps the blocks in first-seen order.
   */
  private final Map<String, List<String>> blocks = new LinkedHashMap<>();

  public AiccCourseStructure(String courseId, String title, String description) {
    this.courseId = courseId;
    this.title = title;
    this.description = description;
  }

  void addUnit(Unit unit) {
    units.add(unit);
  }

  void addBlock(String blockId, List<String> members) {
    // When a block id is seen twice, its member lists are joined rather than replaced.
    blocks.computeIfAbsent(blockId, k -> new ArrayList<>()).addAll(members);
  }

  public List<Unit> getUnits() {
    // A read-only view, so units can be added only through addUnit.
    return Collections.unmodifiableList(units);
  }

  /** The course title and id. */
  public ContactInfo describe() {
    return new ContactInfo(title, courseId);
  }

  /** The content of the course element: one unit per assignable unit, launched below the base URL. */
  public ImportedContent toImportedContent(CourseElement courseElement, Timestamp importTimestamp, String baseUrl) {
    ImportedContent content = new ImportedContent(courseElement, importTimestamp, title, courseId, description);
    String base = baseUrl == null ? "" : baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
    for (Unit unit : units) {
      String file = unit.getFileName();
      boolean absolute = file.contains("://");
      // A unit with no descriptor title is listed under its file name.
      content.addUnit(new ImportedContent.Unit(unit.getSystemId(), unit.getTitle() != null ? unit.getTitle() : file,
          absolute ? file : base + file));
    }
    return content;
  }
}
