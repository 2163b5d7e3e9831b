package com.lorlator.newreports;

import com.lorlator.reportcore.ReportData;
import com.lorlator.util.cell.Cell2;

/**
 * Writes a report in one output format (HTML page, spreadsheet, CSV). A report is written as:
 * header, criteria, startRows, rows (with section titles, tables and blank rows), finish.
 */
public interface OutputFormatter {

  /** Writes the report title and description with the date; the columns become the default column headers. */
  void writeHeader(String title, String description, String... columns);

  /** As writeHeader, with a subtitle under the description. */
  void writeHeader(String title, String description, String subtitle, String... columns);

  /** Writes the search criteria as label/value rows. */
  void writeCriteria(String[][] criteria);

  /** Writes the footer and ends the report. */
  void finish();

  /** Ends the report with a footer holding the text (an empty text gives the plain footer). */
  void finish(String footer);

  /** Writes the label/value rows, then the footer. */
  void finish(String[][] footerRows);

  /** Writes the row of default column headers that starts the data rows. */
  void startRows();

  /** Writes each title cell as a row, then the row of default column headers. */
  void startRows(Cell2... titleCells);

  /** Writes one record as label/value pairs. */
  void writeRecord(String[] values, String[] labels);

  /** Writes a row of column headers. */
  void writeHeaderRow(String... cells);

  /** Ends the current table. */
  void endTable();

  /** Ends the current section: with an empty row unless the format ends it otherwise. */
  default void endSection() {
    // Formats that end a section some other way override this.
    writeBlankRow();
  }

  /** Writes a title line over the next section. */
  void writeSectionTitle(String title);

  /** Writes an empty row. */
  void writeBlankRow();

  /** Writes a summary table of label/value rows. */
  void writeSummary(String[][] rows);

  /** Writes summary rows, the label spanning the given columns. */
  void writeSummaryRows(String[][] rows, int span);

  /** Writes one data row. */
  void writeRow(Cell2... cells);

  void writeScoreTable(ReportData data, int width, boolean pickMax);

  void writeMultiScoreTable(ReportData data, int width, boolean pickMax);

  void writeMatrixTable(ReportData data, int width);

  void writeOptionTable(ReportData data, int width);

  void writeAnswerTable(ReportData data, int width);

  void writeRangeTable(ReportData data, int width);

  void writeChapterTable(ReportData data, int width);

  /** Writes how many of the total rows were shown. */
  void writeCountSummary(int total, int shown);

  int getRowCount();

  ReportFormat getFormat();
}
