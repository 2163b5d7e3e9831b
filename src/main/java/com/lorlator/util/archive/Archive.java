/*
 * Wraps an opened ZipFile for try-with-resources; close closes that ZipFile, and getZipFile hands
 * out the same one.
 */
package com.lorlator.util.archive;

import java.io.Closeable;
import java.io.IOException;
import java.util.zip.ZipFile;

/** An opened zip archive; close it when done. */
public class Archive implements Closeable {
    private final ZipFile zipFile;

    public Archive(ZipFile zipFile) {
        this.zipFile = zipFile;
    }

    public ZipFile getZipFile() {
        return zipFile;
    }

    @Override
    public void close() throws IOException {
        zipFile.close();
    }
}
