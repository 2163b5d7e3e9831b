/*
 * Adds each processed row to the list the caller passed in, where the caller reads them
 * afterwards; the reader is only stored.
 */
package com.lorlator.util.web;

import java.util.List;

/** Keeps every row a CsvReader reads. */
final class RowCollector implements RowProcessor {
    final CsvReader reader;
    final List<List<String>> rows;

    RowCollector(CsvReader reader, List<List<String>> rows) {
        this.reader = reader;
        this.rows = rows;
    }

    @Override
    public void processRow(List<String> row) {
        rows.add(row);
    }
}
