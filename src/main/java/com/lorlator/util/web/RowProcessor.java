package com.lorlator.util.web;

import java.io.IOException;
import java.util.List;

/** Takes the rows a CsvReader reads, one by one. */
public interface RowProcessor {
    /**
     * Called with each row the reader reads; may fail with an IOException.
     */
    void processRow(List<String> row) throws IOException;
}
