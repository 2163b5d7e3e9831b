package com.lorlator.util.upload;

import com.lorlator.util.file.PackageArchive;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** Uploaded packages (zip files). */
public final class UploadUtils {
    private UploadUtils() {
    }

    public static PackageArchive openPackage(File file) throws IOException {
        // The ZipFile opened here is not closed by this method.
        return new PackageArchive(new ZipFile(file));
    }

    /** The entries of the zip file, in order. */
    public static List<? extends ZipEntry> entries(ZipFile zipFile) {
        // Reads all entry headers into a list at once, in the file's order.
        return Collections.list(zipFile.entries());
    }

    /** Fails with the errors of the upload when there are any. */
    public static void checkErrors(UploadResult result) {
        // Throws only when there is at least one error, and then carries all of them.
        if (!result.getErrors().isEmpty()) {
            throw new com.lorlator.appl.AppException(result.getErrors());
        }
    }
}
