package com.lorlator.util.zip;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.FileSystems;
import java.nio.file.PathMatcher;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Walks the entries of a zip stream and hands each one whose name matches an include pattern
 * (all, when there are none) and no exclude pattern (glob patterns, e.g. "**.xml") to
 * extractEntry. When lenient, an entry that fails is logged and skipped; else the failure ends the walk.
 */
public abstract class ZipEntryHandler {
    private static final Logger LOG = Logger.getLogger(ZipEntryHandler.class.getName());

    private final List<PathMatcher> includes;
    private final List<PathMatcher> excludes;
    private final boolean lenient;

    protected ZipEntryHandler(List<String> includePatterns, List<String> excludePatterns, boolean lenient) {
        this.includes = matchers(includePatterns);
        this.excludes = matchers(excludePatterns);
        this.lenient = lenient;
    }

    private static List<PathMatcher> matchers(List<String> patterns) {
        List<PathMatcher> list = new ArrayList<>();
        if (patterns != null) {
            for (String p : patterns) {
                // Each pattern is a glob of the default file system; "**.xml" matches an .xml
                // entry at any depth.
                list.add(FileSystems.getDefault().getPathMatcher("glob:" + p));
            }
        }
        return list;
    }

    /** Called with each selected entry and the stream of its content. */
    public abstract void extractEntry(ZipEntry entry, InputStream stream) throws IOException;

    /** True when the entry name is selected by the patterns. */
    public boolean accepts(String name) {
        java.nio.file.Path path = Paths.get(name);
        // No include patterns means every name is included; an exclude match always wins over an
        // include.
        boolean included = includes.isEmpty() || includes.stream().anyMatch(m -> m.matches(path));
        return included && excludes.stream().noneMatch(m -> m.matches(path));
    }

    /** Walks the zip stream (it is not closed). */
    public void process(InputStream zip) throws IOException {
        // Left unclosed on purpose, since closing it would also close the caller's stream.
        ZipInputStream in = new ZipInputStream(zip);
        ZipEntry entry;
        while ((entry = in.getNextEntry()) != null) {
            if (accepts(entry.getName())) {
                try {
                    // The handler reads the shared zip stream, which reports its end at the end of
                    // this entry.
                    extractEntry(entry, in);
                } catch (IOException | RuntimeException e) {
                    if (!lenient) {
                        // Rethrown unchanged; the remaining entries are not read.
                        throw e;
                    }
                    LOG.log(Level.WARNING, "zip entry skipped: " + entry.getName(), e);
                }
            }
            // Skips whatever the handler left unread, and entries that were not accepted, so the
            // next entry starts at its header.
            in.closeEntry();
        }
    }
}
