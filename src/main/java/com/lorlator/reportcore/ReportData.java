package com.lorlator.reportcore;

import com.lorlator.view.PageContext;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * The data of one standard report section, read by the HTML and spreadsheet formatters: its title
 * lines, result tables, labels and footer. The mode tells which kind of table the section is.
 */
@Getter
@Setter
public class ReportData {
  /**
   * Static, so Lombok's class-level getter and setter skip it. One array is shared by all
   * sections.
   */
  private static PageContext[] contexts;

  private int mode;
  private String name;
  private String description;
  private String label;
  private int count;
  private int total;
  private int start;
  private int end;
  private String suffix;
  private String summary;
  private String footerText;
  private String flagValue;
  private String flags;
  private String firstLabel;
  private String lastLabel;
  private String highLabel;
  private String lowLabel;
  private String maxScores;
  private String questionText;
  private int questionNumber;
  private int questionType;
  private String[] headers;
  private String[] labels;
  private String[] questions;
  private String[] counterNames;
  private String[] chapterIds;
  private String[] groupTitles;
  private String[][] rows;
  private String[][] results;
  private String[][] references;
  private String[][] sums;
  private String[][] scoreTable;
  private String[][] studentStats;
  private String[][][] amounts;
  private String[][][] breakdownData;
  private String[][][] chapterData;
  private int[][] counts;
  private int[][] studentCounts;
  /**
   * These default to empty collections, so getString and the formatters work on a section that
   * never had them set.
   */
  private List<?> comparisonData = Collections.emptyList();
  private List<?> matrixData = Collections.emptyList();
  private List<?> groups = Collections.emptyList();
  private Map<String, String> strings = Collections.emptyMap();

  /**
   * No accessors; only next() changes this flag.
   */
  @Getter(lombok.AccessLevel.NONE)
  @Setter(lombok.AccessLevel.NONE)
  private boolean read;

  /** The named text of this section, or "" when it has none. */
  public String getString(String key) {
    // A missing key and a key mapped to null both give "".
    String value = strings.get(key);
    return value == null ? "" : value;
  }

  /** Moves to the section: true the first time, false once it has been read. */
  public boolean next() {
    // Works like a one-row cursor: a loop over next() visits the section once. Every later call
    // returns false.
    if (read) {
      return false;
    }
    read = true;
    return true;
  }

  public static PageContext[] getContexts() {
    return contexts;
  }
}
