package com.lorlator.newreports.generators;

import com.lorlator.newreports.OutputFormatter;
import com.lorlator.newreports.ReportFormat;
import com.lorlator.reportcore.ReportData;
import com.lorlator.util.cell.Cell2;
import com.lorlator.util.cell.CellFactory;

public abstract class AbstractCSVLoaderReportGenerator
extends AbstractReportGenerator {
    private static final String csvPrefix = "".intern();
    private static final Cell2 defaultColumn = CellFactory.create("");

    static Cell2 getDefaultColumn() {
        return defaultColumn;
    }

    public AbstractCSVLoaderReportGenerator(String string, OutputFormatter outputFormatter) {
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
        public void writeRow(String string, String string2, String ... stringArray) {
            this.delegate.writeRow(string, string2, this.withPrefix(stringArray));
        }

        @Override
        public void writeKeyedRow(String string, String string2, String string3, String ... stringArray) {
            this.delegate.writeKeyedRow(string, string2, string3, this.withPrefix(stringArray));
        }

        @Override
        public void writeRows(String[][] stringArrayArray) {
            this.delegate.writeRows(stringArrayArray);
        }

        @Override
        public void startSection() {
            this.delegate.startSection();
        }

        @Override
        public void writeTitle(String string) {
            this.delegate.writeTitle(string);
        }

        @Override
        public void endSection() {
            this.delegate.endSection();
        }

        @Override
        public void writeTable(String[][] stringArrayArray) {
            this.delegate.writeTable(stringArrayArray);
        }

        @Override
        public void writeHeaderRow(String[] stringArray, String[] stringArray2) {
            this.delegate.writeHeaderRow(stringArray, stringArray2);
        }

        @Override
        public void writeLine(String ... stringArray) {
            this.delegate.writeLine(stringArray);
        }

        @Override
        public void finishReport() {
            this.delegate.finishReport();
        }

        @Override
        public void writeNote(String string) {
            this.delegate.writeNote(string);
        }

        @Override
        public void writeFooter(String[][] stringArrayArray) {
            this.delegate.writeFooter(stringArrayArray);
        }

        @Override
        public void writeTableAt(String[][] stringArrayArray, int n) {
            this.delegate.writeTableAt(stringArrayArray, n);
        }

        @Override
        public void closeSection() {
            this.delegate.closeSection();
        }

        @Override
        public void writeColumns(Cell2 ... cell2Array) {
            this.delegate.writeColumns(this.withDefaultColumns(cell2Array));
        }

        @Override
        public void writeCellFlagged(ReportData reportData, int n, boolean bl) {
            this.delegate.writeCellFlagged(reportData, n, bl);
        }

        @Override
        public void writeCellStyled(ReportData reportData, int n, boolean bl) {
            this.delegate.writeCellStyled(reportData, n, bl);
        }

        @Override
        public void writeCell(ReportData reportData, int n) {
            this.delegate.writeCell(reportData, n);
        }

        @Override
        public void writeCellAlt(ReportData reportData, int n) {
            this.delegate.writeCellAlt(reportData, n);
        }

        @Override
        public void writeCellEmphasis(ReportData reportData, int n) {
            this.delegate.writeCellEmphasis(reportData, n);
        }

        @Override
        public void writeCellMuted(ReportData reportData, int n) {
            this.delegate.writeCellMuted(reportData, n);
        }

        @Override
        public void writeCellLink(ReportData reportData, int n) {
            this.delegate.writeCellLink(reportData, n);
        }

        @Override
        public void setSize(int n, int n2) {
            this.delegate.setSize(n, n2);
        }

        @Override
        public int getRowCount() {
            return this.delegate.getRowCount();
        }

        @Override
        public ReportFormat getFormat() {
            return ReportFormat.CSV;
        }

        @Override
        public void writeRecord(Cell2 ... cell2Array) {
            boolean bl = ReportGeneratorConstants.isDisabled();
            if (cell2Array != null) {
                Cell2[] cell2Array2 = cell2Array;
                int n = cell2Array2.length;
                int n2 = 0;
                while (n2 < n) {
                    Cell2 cell2 = cell2Array2[n2];
                    this.writeColumns(cell2);
                    ++n2;
                    if (!bl) continue;
                    break;
                }
            }
            this.endSection();
        }
    }
}
