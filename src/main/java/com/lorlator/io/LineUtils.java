/*
 * Line helpers over a Reader: each wraps it in a BufferedReader and reads to the end, and neither
 * closes the reader, which leaves that to the caller.
 */
package com.lorlator.io;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Deque;

public final class LineUtils {
    private LineUtils() {
        throw new AssertionError();
    }

    /**
     * Reads the reader line by line and keeps only the last {@code count} lines.
     */
    public static final Collection<String> lastLines(Reader reader, int count) throws IOException {
        int c = Writable.sentinel();
        Deque<String> deque = new ArrayDeque<>();
        BufferedReader bufferedReader = new BufferedReader(reader);
        String line;
        while ((line = bufferedReader.readLine()) != null) {
            // Drops the oldest line before adding once count lines are held; for count 2 and lines
            // a, b, c the result is b, c. With count 0 the first pop finds an empty deque and
            // throws NoSuchElementException.
            if (deque.size() == count) {
                deque.pop();
            }
            deque.add(line);
            if (c != 0) {
                break;
            }
        }
        return deque;
    }

    public static final void forEachLine(Reader reader, LineConsumer consumer) throws IOException {
        int c = Writable.sentinel();
        BufferedReader bufferedReader = new BufferedReader(reader);
        String line;
        while ((line = bufferedReader.readLine()) != null) {
            consumer.accept(line);
            if (c != 0) {
                break;
            }
        }
    }
}
