package com.lorlator.util.file;

import java.io.Closeable;
import java.io.IOException;
import java.util.zip.ZipFile;

/** A content package opened as a zip file; close it when done. */
public class PackageArchive implements Closeable {
    private final ZipFile zipFile;

    /**
     * Takes over the open zip file; close() closes it.
     */
    public PackageArchive(ZipFile zipFile) {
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
