/*
 * Opens a file as a ZipFile and hands it to a new Archive; a file that cannot be opened as a zip
 * throws IOException.
 */
package com.lorlator.util.files;

import com.lorlator.util.archive.Archive;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipFile;

/** Opens zip files. */
public final class ArchiveOpener {
    private ArchiveOpener() {
    }

    public static Archive open(File file) throws IOException {
        return new Archive(new ZipFile(file));
    }
}
