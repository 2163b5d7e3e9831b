package com.lorlator.appl.tincan.zip;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Finds the tincan.xml manifest of a content package; the shallowest one wins.
 */
public class TinCanZipReader {

    static final String MANIFEST = "tincan.xml";

    private final ZipFile mainZip;
    private final ZipEntry manifest;

    /**
     * Scans every entry once. Among the files named tincan.xml at any level, the one with the
     * fewest path segments wins; on a tie, the first in archive order stays.
     */
    public TinCanZipReader(ZipFile mainZip) {
        this.mainZip = mainZip;
        ZipEntry found = null;
        Enumeration<? extends ZipEntry> entries = mainZip.entries();
        while (entries.hasMoreElements()) {
            ZipEntry e = entries.nextElement();
            String name = e.getName();
            if (!e.isDirectory() && (name.equals(MANIFEST) || name.endsWith("/" + MANIFEST))
                    && (found == null || depth(name) < depth(found.getName()))) {
                found = e;
            }
        }
        this.manifest = found;
    }

    /**
     * Counts path segments: "tincan.xml" is 1 and "a/b/tincan.xml" is 3.
     */
    private static int depth(String name) {
        return name.split("/").length;
    }

    public boolean hasManifest() {
        return manifest != null;
    }

    /** The manifest's content; a manifest entry the archive can't give out makes the package no package. */
    public InputStream getManifestStream() throws IOException, com.lorlator.ims.content.validation.PackageFormatException {
        try {
            return mainZip.getInputStream(manifest);
        } catch (java.util.zip.ZipException e) {
            throw new com.lorlator.ims.content.validation.PackageFormatException(
                    com.lorlator.ims.content.validation.PackageFormatException.NOT_AN_ARCHIVE, e);
        }
    }

    /** The folder of the manifest within the package ("" for the root). */
    public String getBasePath() {
        // Cuts off the file name but keeps the trailing slash, so "a/b/tincan.xml" gives "a/b/".
        // Needs hasManifest() to be true.
        String name = manifest.getName();
        return name.substring(0, name.length() - MANIFEST.length());
    }
}
