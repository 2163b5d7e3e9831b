package com.lorlator.util.web;

import java.io.IOException;
import java.io.PushbackReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * The CsvReader is used as a parser for comma (or any other arbitrary delimiter) separated values.
 */
public final class CsvReader {

    private static final int byteOrderMark = 0xfeff;
    private final PushbackReader reader;
    private final char separator;

    /**
     * This constructor wraps the passed Reader with a PushBackReader.
     *
     * @param reader    the Reader to read from
     * @param separator the character used to separate the values
     */
    public CsvReader(final char separator, final Reader reader) {
        super();
        this.separator = separator;
        this.reader = new PushbackReader(reader);
    }

    public final List<String> readRow() throws IOException {
        boolean readSomething = false;
        boolean bufferDirty = false;
        boolean inQuote = false;
        final List<String> row = new ArrayList<String>();
        int letter;
        final StringBuilder column = new StringBuilder();
        while ((letter = this.reader.read()) != -1) {
            readSomething = true;
            if (inQuote) { //all special characters are ignored from now on
                //make sure the user wants the quote in the col, instead of just ending the col.
                if (letter == '"') {
                    letter = this.reader.read();
                    if (letter == '"') {
                        //the user wanted to use the quote...
                        column.append('"');
                        continue;
                    } else if (letter != -1) {
                        inQuote = false;
                        this.reader.unread(letter);
                        continue;
                    }
                    //else we hit the end of the stream
                    continue;
                } else {
                    column.append((char) letter);
                    continue;
                }
            }
            if (letter == '\n') {
                if (bufferDirty) { row.add(column.toString()); }
                return row;
            } else if (letter == '\r') {
                letter = this.reader.read();
                if (letter != '\n' && letter != -1)
                    this.reader.unread(letter);
                if (bufferDirty) { row.add(column.toString()); }
                return row;
            } else if (letter == '"') { //must start quoting
                inQuote = true;
                bufferDirty = true;
                column.setLength(0);
            } else if (letter == this.separator) { //ends the col
                bufferDirty = false;
                row.add(column.toString());
                //clear the buffer
                column.setLength(0);
            } else {
                bufferDirty = true;

                //skip the byte order mark some editors put at the start of the text
                if (letter == CsvReader.byteOrderMark) continue;
                column.append((char) letter);
            }
        }
        if (!readSomething)
            return null;
        else if (!bufferDirty) {
            return row;
        } else {
            row.add(column.toString());
            return row;
        }

    }

    /**
     * Reads the remaining rows and passes each one to the processor.
     *
     * @param processor the processor that receives every row
     * @throws IOException if I/O error occurs
     */
    public final void readRows(final RowProcessor processor) throws IOException {
        List<String> row;
        while ((row = this.readRow()) != null) {
            processor.processRow(row);
        }
    }

    public final List<List<String>> readAll() throws IOException {
        final List<List<String>> allRows = new ArrayList<List<String>>();
        this.readRows(new RowCollector(this, allRows));
        return allRows;
    }

}
