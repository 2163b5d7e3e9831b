/*
 * Collects the files of an AICC package and parses them into an AiccCourseStructure. add keeps at
 * most one file per AICC extension. parse requires the course, descriptor and unit files. It reads
 * the course sections, matches each unit to its descriptor by system id, and adds blocks from the
 * structure file when there is one. Text is decoded with the caller's charset, with a leading byte
 * order mark dropped. Bad syntax raises AiccParseException; missing files or values raise
 * AiccContentException.
 */
package com.lorlator.aicc.parser.course.structure;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The files of an AICC course package, by extension: the course file (.crs, INI-like), the
 * assignable units (.au), the descriptors (.des) and the course structure (.cst), the last three
 * comma separated with a header row. {@link #parse} reads them into an {@link AiccCourseStructure}.
 */
public class AiccFileSet {
  /**
   * Keyed by lower-case extension, so a second file with the same extension replaces the first.
   */
  private final Map<String, byte[]> files = new LinkedHashMap<>();

  /** Adds a file of the package; files whose extension is not an AICC one are ignored. */
  public void add(String fileName, byte[] content) {
    // A name without a dot is ignored; "Course.AU" is filed under "au".
    int dot = fileName.lastIndexOf('.');
    if (dot >= 0) {
      String extension = fileName.substring(dot + 1).toLowerCase(Locale.ROOT);
      if (extension.equals("crs") || extension.equals("au") || extension.equals("des") || extension.equals("cst")) {
        files.put(extension, content);
      }
    }
  }

  public AiccCourseStructure parse(Charset charset) throws AiccParseException, AiccContentException, IOException {
    Map<String, Map<String, String>> course = parseCourse(text("crs", charset));
    // Section names are lower-cased when parsed, so a "[Course]" header is found here.
    Map<String, String> courseSection = course.get("course");
    if (courseSection == null) {
      throw new AiccContentException("The course file has no [Course] section");
    }
    // The free text lines of the [Course_Description] section, joined by line breaks.
    String descriptionText = course.containsKey("course_description")
        ? course.get("course_description").get("") : null;
    AiccCourseStructure structure = new AiccCourseStructure(courseSection.get("course_id"),
        courseSection.get("course_title"), descriptionText);

    Map<String, String[]> descriptors = new LinkedHashMap<>();
    for (Map<String, String> row : parseTable("des", text("des", charset))) {
      // A repeated system_id keeps the title and description of the last row.
      descriptors.put(required(row, "system_id", "des"), new String[] {row.get("title"), row.get("description")});
    }
    for (Map<String, String> row : parseTable("au", text("au", charset))) {
      String id = required(row, "system_id", "au");
      // A unit without a descriptor gets a two-element array of nulls, so its title and
      // description stay null.
      String[] descriptor = descriptors.getOrDefault(id, new String[2]);
      structure.addUnit(new AiccCourseStructure.Unit(id, descriptor[0], descriptor[1], required(row, "file_name", "au"),
          row.get("command_line"), row.get("mastery_score"), row.get("web_launch")));
    }
    if (structure.getUnits().isEmpty()) {
      throw new AiccContentException("The package has no assignable units");
    }
    // Blocks are optional; the other three files are not, and text throws when one of them is
    // absent.
    if (files.containsKey("cst")) {
      for (List<String> row : parseRows("cst", text("cst", charset), true)) {
        if (!row.isEmpty()) {
          // The first value is the block id and the rest are its members; parseRows has already
          // skipped the header line.
          structure.addBlock(row.get(0), row.subList(1, row.size()));
        }
      }
    }
    return structure;
  }

  private String text(String extension, Charset charset) throws AiccContentException {
    byte[] content = files.get(extension);
    if (content == null) {
      throw new AiccContentException("The package has no ." + extension + " file");
    }
    String text = new String(content, charset);
    // Drops a byte order mark left after decoding, so the first section or column name still
    // matches.
    return text.startsWith("\uFEFF") ? text.substring(1) : text;
  }

  private static String required(Map<String, String> row, String column, String extension) throws AiccContentException {
    String value = row.get(column);
    if (value == null || value.isEmpty()) {
      throw new AiccContentException("A row of the ." + extension + " file has no " + column);
    }
    return value;
  }

  /** INI-like: [Section] headers, key=value lines; free text lines of a section go under the key "". */
  static Map<String, Map<String, String>> parseCourse(String text) throws AiccParseException {
    Map<String, Map<String, String>> sections = new LinkedHashMap<>();
    Map<String, String> section = null;
    for (String raw : text.split("\r\n|\r|\n")) {
      String line = raw.trim();
      if (line.isEmpty() || line.startsWith(";")) {
        continue;
      }
      if (line.startsWith("[")) {
        if (!line.endsWith("]")) {
          throw new AiccParseException("Unclosed section header in the course file: " + line);
        }
        section = new LinkedHashMap<>();
        // A repeated header replaces the earlier section entirely.
        sections.put(line.substring(1, line.length() - 1).trim().toLowerCase(Locale.ROOT), section);
      } else if (section == null) {
        throw new AiccParseException("Course file line outside a section: " + line);
      } else {
        int eq = line.indexOf('=');
        // eq > 0 requires a non-empty key, so a line that starts with '=' counts as free text.
        if (eq > 0) {
          // Keys are lower-cased, so lookups such as course_id match whatever case the file uses;
          // surrounding quotes are removed from the value.
          section.put(line.substring(0, eq).trim().toLowerCase(Locale.ROOT), unquote(line.substring(eq + 1).trim()));
        } else {
          String previous = section.get("");
          section.put("", previous == null ? line : previous + "\n" + line);
        }
      }
    }
    return sections;
  }

  /** A comma separated table whose first row names the columns (names in lower case). */
  static List<Map<String, String>> parseTable(String extension, String text) throws AiccParseException {
    List<List<String>> rows = parseRows(extension, text, false);
    List<Map<String, String>> table = new ArrayList<>();
    if (rows.isEmpty()) {
      return table;
    }
    List<String> header = rows.get(0);
    for (List<String> row : rows.subList(1, rows.size())) {
      // Shorter rows are allowed: columns without a value are absent from the map, so get returns
      // null for them.
      if (row.size() > header.size()) {
        throw new AiccParseException("A row of the ." + extension + " file has more values than columns");
      }
      Map<String, String> values = new LinkedHashMap<>();
      for (int i = 0; i < row.size(); i++) {
        // parseRows has already trimmed the values; here the header names are trimmed and
        // lower-cased.
        values.put(header.get(i).trim().toLowerCase(Locale.ROOT), row.get(i));
      }
      table.add(values);
    }
    return table;
  }

  /** The rows of a comma separated file; values may be quoted with "" for a quote inside. */
  static List<List<String>> parseRows(String extension, String text, boolean skipHeader) throws AiccParseException {
    List<List<String>> rows = new ArrayList<>();
    int lineNumber = 0;
    for (String line : text.split("\r\n|\r|\n")) {
      lineNumber++;
      if (line.trim().isEmpty() || (skipHeader && lineNumber == 1)) {
        continue;
      }
      List<String> values = new ArrayList<>();
      StringBuilder value = new StringBuilder();
      boolean quoted = false;
      for (int i = 0; i < line.length(); i++) {
        char c = line.charAt(i);
        if (quoted) {
          // Inside quotes, a doubled quote stands for one: a,"b ""x"", c",d gives a, then b "x",
          // c, then d.
          if (c == '"' && i + 1 < line.length() && line.charAt(i + 1) == '"') {
            value.append('"');
            i++;
          } else if (c == '"') {
            quoted = false;
          } else {
            value.append(c);
          }
        } else if (c == '"') {
          quoted = true;
        } else if (c == ',') {
          // Values are trimmed after unquoting, so spaces inside quotes at either end are lost
          // too.
          values.add(value.toString().trim());
          value.setLength(0);
        } else {
          value.append(c);
        }
      }
      if (quoted) {
        throw new AiccParseException("Unclosed quote in line " + lineNumber + " of the ." + extension + " file");
      }
      // Adds the value after the last comma, so a line holding only "," gives two empty values.
      values.add(value.toString().trim());
      rows.add(values);
    }
    return rows;
  }

  private static String unquote(String value) {
    // A value is stripped only when it both starts and ends with a quote, and only that one pair
    // is removed.
    return value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")
        ? value.substring(1, value.length() - 1) : value;
  }
}
