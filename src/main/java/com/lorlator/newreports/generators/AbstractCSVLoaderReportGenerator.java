/*
 * Base for report generators whose CSV output carries one extra leading column. The constructor
 * wraps the caller's formatter in CSVReportFormatter and gives that wrapper to the superclass.
 * Header columns from writeHeader and cell rows from writeRow reach the real formatter with a
 * fixed first value in front, while every other call passes through unchanged. The wrapper reports
 * its format as CSV whatever the wrapped formatter is, and hasHeader returns false for every
 * subclass.
 */
package com.lorlator.newreports.generators;

import com.lorlator.newreports.OutputFormatter;
import com.lorlator.newreports.ReportFormat;
import com.lorlator.reportcore.ReportData;
import com.lorlator.util.cell.Cell2;
import com.lorlator.util.cell.CellFactory;

public abstract class AbstractCSVLoaderReportGenerator
extends AbstractReportGenerator {
    private static final String csvPrefix = "".intern();
    /**
     * One cell instance shared by every row: the same object is placed at index 0 of each row that
     * passes through writeRow.
     */
    private static final Cell2 defaultColumn = CellFactory.create("");

    static Cell2 getDefaultColumn() {
        return defaultColumn;
    }

    public AbstractCSVLoaderReportGenerator(String string, OutputFormatter outputFormatter) {
        // The superclass is given the wrapper rather than the caller's formatter, so output it
        // sends through that formatter gets the extra column.
        super(string, new CSVReportFormatter(outputFormatter));
    }

    @Override
    protected boolean hasHeader() {
        return false;
    }

    private static final class CSVReportFormatter
    implements OutputFormatter {
        private final OutputFormatter delegate;
        private static final String prefix = "".intern();

        private CSVReportFormatter(OutputFormatter outputFormatter) {
            this.delegate = outputFormatter;
        }

        // Returns the values with the fixed leading column value in front.
        private String[] withPrefix(String ... stringArray) {
            boolean bl = ReportGeneratorConstants.isEnabled();
            // Builds a new array one longer than the input, with the prefix at index 0 and each
            // input value shifted one slot right. For example, {"Name","Date"} becomes a
            // three-element array with "Name" at 1 and "Date" at 2. The copy loop continues only
            // while ReportGeneratorConstants.isEnabled() returned true; otherwise it stops after
            // the first value.
            String[] stringArray2 = new String[stringArray.length + 1];
            stringArray2[0] = prefix;
            int n = 1;
            while (n < stringArray2.length) {
                stringArray2[n] = stringArray[n - 1];
                ++n;
                if (bl) continue;
                break;
            }
            return stringArray2;
        }

        // Returns the cells with the default leading cell in front.
        private Cell2[] withDefaultColumns(Cell2 ... cell2Array) {
            // Same shift as withPrefix but for cells: index 0 gets the shared default column and
            // input cell i lands at i + 1. A zero-length input yields a one-cell row holding only
            // the default column.
            Cell2[] cell2Array2 = new Cell2[cell2Array.length + 1];
            boolean bl = ReportGeneratorConstants.isEnabled();
            cell2Array2[0] = AbstractCSVLoaderReportGenerator.getDefaultColumn();
            int n = 1;
            while (n < cell2Array2.length) {
                cell2Array2[n] = cell2Array[n - 1];
                ++n;
                if (bl) continue;
                break;
            }
            return cell2Array2;
        }

        @Override
        public void writeHeader(String string, String string2, String ... stringArray) {
            // Only the trailing column names are prefixed; the two leading arguments pass through
            // unchanged, so the header gains the same one extra column that writeRow adds to rows.
            this.delegate.writeHeader(string, string2, this.withPrefix(stringArray));
        }

        @Override
        public void writeHeader(String string, String string2, String string3, String ... stringArray) {
            this.delegate.writeHeader(string, string2, string3, this.withPrefix(stringArray));
        }

        @Override
        public void writeCriteria(String[][] stringArrayArray) {
            this.delegate.writeCriteria(stringArrayArray);
        }

        @Override
        public void finish() {
            this.delegate.finish();
        }

        @Override
        public void finish(String string) {
            this.delegate.finish(string);
        }

        @Override
        public void startRows() {
            this.delegate.startRows();
        }

        @Override
        public void finish(String[][] stringArrayArray) {
            this.delegate.finish(stringArrayArray);
        }

        @Override
        public void writeRecord(String[] stringArray, String[] stringArray2) {
            // Records here, like header rows from writeHeaderRow, are forwarded without the
            // leading column, so they stay one column narrower than rows from writeRow.
            this.delegate.writeRecord(stringArray, stringArray2);
        }

        @Override
        public void writeHeaderRow(String ... stringArray) {
            this.delegate.writeHeaderRow(stringArray);
        }

        @Override
        public void endTable() {
            this.delegate.endTable();
        }

        @Override
        public void writeSectionTitle(String string) {
            this.delegate.writeSectionTitle(string);
        }

        @Override
        public void writeSummary(String[][] stringArrayArray) {
            this.delegate.writeSummary(stringArrayArray);
        }

        @Override
        public void writeSummaryRows(String[][] stringArrayArray, int n) {
            this.delegate.writeSummaryRows(stringArrayArray, n);
        }

        @Override
        public void writeBlankRow() {
            this.delegate.writeBlankRow();
        }

        @Override
        public void writeRow(Cell2 ... cell2Array) {
            this.delegate.writeRow(this.withDefaultColumns(cell2Array));
        }

        @Override
        public void writeScoreTable(ReportData reportData, int n, boolean bl) {
            this.delegate.writeScoreTable(reportData, n, bl);
        }

        @Override
        public void writeMultiScoreTable(ReportData reportData, int n, boolean bl) {
            this.delegate.writeMultiScoreTable(reportData, n, bl);
        }

        @Override
        public void writeMatrixTable(ReportData reportData, int n) {
            this.delegate.writeMatrixTable(reportData, n);
        }

        @Override
        public void writeOptionTable(ReportData reportData, int n) {
            this.delegate.writeOptionTable(reportData, n);
        }

        @Override
        public void writeAnswerTable(ReportData reportData, int n) {
            this.delegate.writeAnswerTable(reportData, n);
        }

        @Override
        public void writeRangeTable(ReportData reportData, int n) {
            this.delegate.writeRangeTable(reportData, n);
        }

        @Override
        public void writeChapterTable(ReportData reportData, int n) {
            this.delegate.writeChapterTable(reportData, n);
        }

        @Override
        public void writeCountSummary(int n, int n2) {
            this.delegate.writeCountSummary(n, n2);
        }

        @Override
        public int getRowCount() {
            return this.delegate.getRowCount();
        }

        @Override
        public ReportFormat getFormat() {
            // Always CSV, regardless of what the delegate would report.
            return ReportFormat.CSV;
        }

        @Override
        public void startRows(Cell2 ... cell2Array) {
            // Writes each given cell as a row of its own through this.writeRow, so each also gets
            // the default leading cell. Only after that does it open the row section via
            // startRows(), and a null array skips straight to that call. The loop continues past
            // the first cell only while ReportGeneratorConstants.isDisabled() is false.
            boolean bl = ReportGeneratorConstants.isDisabled();
            if (cell2Array != null) {
                Cell2[] cell2Array2 = cell2Array;
                int n = cell2Array2.length;
                int n2 = 0;
                while (n2 < n) {
                    Cell2 cell2 = cell2Array2[n2];
                    this.writeRow(cell2);
                    ++n2;
                    if (!bl) continue;
                    break;
                }
            }
            this.startRows();
        }
    }
}
