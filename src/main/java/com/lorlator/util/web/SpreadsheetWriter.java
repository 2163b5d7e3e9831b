package com.lorlator.util.web;

import com.lorlator.util.cell.Cell2;
import com.lorlator.util.table.RowWriter;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.util.List;
import java.util.Locale;

/**
 * Writes rows as CSV text that spreadsheets open: cells separated by commas, each row on a
 * line, text quoted when it holds a comma, quote or line break. Cells show as in the locale.
 */
public class SpreadsheetWriter implements RowWriter {
    private final Writer out;
    private final Locale locale;

    public SpreadsheetWriter(Writer out, Locale locale) {
        this.out = out;
        this.locale = locale;
    }

    @Override
    public void writeRow(List<? extends Cell2> cells, List<Boolean> headings) {
        try {
            for (int i = 0; i < cells.size(); i++) {
                if (i > 0) {
                    out.write(',');
                }
                Cell2 cell = cells.get(i);
                // A null cell becomes an empty field; otherwise the prefix is written before the
                // label shown in the locale.
                out.write(quote(cell == null ? "" : cell.getPrefix() + cell.getLabel(locale)));
            }
            // Every row ends in CRLF, even a row with no cells.
            out.write("\r\n");
        } catch (IOException e) {
            // writeRow cannot throw IOException, so the exception is rethrown unchecked.
            throw new UncheckedIOException(e);
        }
    }

    public void flush() throws IOException {
        out.flush();
    }

    private static String quote(String text) {
        // Text is quoted only when it holds a comma, a quote, CR or LF. Inner quotes are doubled,
        // so a"b becomes "a""b".
        if (text.indexOf(',') < 0 && text.indexOf('"') < 0 && text.indexOf('\n') < 0 && text.indexOf('\r') < 0) {
            return text;
        }
        return '"' + text.replace("\"", "\"\"") + '"';
    }
}
