package com.lorlator.appl.aicc.zip;

import com.lorlator.ims.content.validation.ManifestException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The first assignable unit of an AICC .au file (comma separated, header row first): system id,
 * launch file and, when present, title and description.
 */
public class AiccManifest {

  static final String MISSING_UNIT = "aicc.manifest.noUnit";

  private final String id;
  private final String title;
  private final String description;
  private final String launchUrl;

  public AiccManifest(String id, String title, String description, String launchUrl) {
    this.id = id;
    this.title = title;
    this.description = description;
    this.launchUrl = launchUrl;
  }

  public static AiccManifest parse(InputStream in) throws ManifestException, IOException {
    try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
      String header = reader.readLine();
      String row = reader.readLine();
      if (header == null || row == null) {
        throw new ManifestException(MISSING_UNIT);
      }
      List<String> names = split(header);
      List<String> values = split(row);
      String id = value(names, values, "System_ID");
      String file = value(names, values, "File_Name");
      if (id == null || file == null) {
        throw new ManifestException(MISSING_UNIT);
      }
      return new AiccManifest(id, value(names, values, "Title"), value(names, values, "Description"), file);
    }
  }

  private static String value(List<String> names, List<String> values, String name) {
    for (int i = 0; i < names.size() && i < values.size(); i++) {
      if (names.get(i).equalsIgnoreCase(name)) {
        return values.get(i).isEmpty() ? null : values.get(i);
      }
    }
    return null;
  }

  /** Splits a line of comma separated values; values may be quoted. */
  private static List<String> split(String line) {
    List<String> result = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    boolean quoted = false;
    for (char c : line.toCharArray()) {
      if (c == '"') {
        quoted = !quoted;
      } else if (c == ',' && !quoted) {
        result.add(cur.toString().trim());
        cur.setLength(0);
      } else {
        cur.append(c);
      }
    }
    result.add(cur.toString().trim());
    return result;
  }

  public String getId() {
    return id;
  }

  public String getActivityId() {
    return id;
  }

  public String getTitle() {
    return title;
  }

  public String getDescription() {
    return description;
  }

  public String getLaunchUrl() {
    return launchUrl;
  }
}
