package com.lorlator.appl.aicc.zip;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Finds the course structure (cmi5.xml) of an AICC/cmi5 content package; the shallowest one wins.
 */
public class AiccZipReader {

    static final String MANIFEST = "cmi5.xml";

    private final ZipFile mainZip;
    private final ZipEntry manifest;

    /**
     * Scans every entry once. A manifest is matched ignoring case, either at the root or as the
     * last part of a path. Among several, the one with the fewest path parts wins, and ties keep
     * the first in entry order.
     */
    public AiccZipReader(ZipFile mainZip) {
        this.mainZip = mainZip;
        ZipEntry found = null;
        Enumeration<? extends ZipEntry> entries = mainZip.entries();
        while (entries.hasMoreElements()) {
            ZipEntry e = entries.nextElement();
            // The folder case needs a slash before the name, so "xcmi5.xml" does not match.
            if (!e.isDirectory() && (e.getName().equalsIgnoreCase(MANIFEST) || e.getName().toLowerCase(Locale.ROOT).endsWith("/" + MANIFEST))
                    && (found == null || e.getName().split("/").length < found.getName().split("/").length)) {
                found = e;
            }
        }
        this.manifest = found;
    }

    public boolean hasManifest() {
        return manifest != null;
    }

    /** The manifest's content; a manifest entry the archive can't give out makes the package no package. */
    public InputStream getManifestStream() throws IOException, com.lorlator.ims.content.validation.PackageFormatException {
        // Only for a reader where hasManifest() is true.
        try {
            return mainZip.getInputStream(manifest);
        } catch (java.util.zip.ZipException e) {
            throw new com.lorlator.ims.content.validation.PackageFormatException(
                    com.lorlator.ims.content.validation.PackageFormatException.NOT_AN_ARCHIVE, e);
        }
    }

    /** The folder of the manifest within the package ("" for the root). */
    public String getBasePath() {
        // E.g. "course/cmi5.xml" gives "course/", and a root manifest gives "". Requires
        // hasManifest() to be true.
        String name = manifest.getName();
        int slash = name.lastIndexOf('/');
        return slash < 0 ? "" : name.substring(0, slash + 1);
    }
}
