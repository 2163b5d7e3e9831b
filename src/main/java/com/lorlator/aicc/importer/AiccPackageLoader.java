/*
 * Static entry points for reading AICC packages. parseArchive extracts an archive's entries using
 * the include list, exclude list and leniency flag, then builds an AiccFileSet from the extracted
 * values. createSource stores the same settings in an AiccPackageSource for later imports.
 * importFile opens a file, parses it with a given charset and closes it. A static counter, raised
 * by AiccPackageSource constructors and read through getState, decides whether importFile calls
 * PageContext.trace when it finishes.
 */
package com.lorlator.aicc.importer;

import com.lorlator.aicc.parser.course.structure.AiccContentException;
import com.lorlator.aicc.parser.course.structure.AiccFileSet;
import com.lorlator.aicc.parser.course.structure.AiccParseException;
import com.lorlator.appl.course.packaging.requiredLicenses;
import com.lorlator.content.importing.ContentPackageSource;
import com.lorlator.util.CourseOfferings;
import com.lorlator.util.archive.Archive;
import com.lorlator.util.files.ArchiveOpener;
import com.lorlator.view.PageContext;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.List;

public final class AiccPackageLoader {

    private AiccPackageLoader() {
    }

    public static final AiccFileSet parseArchive(
            final Archive archive,
            final List<String> includeList,
            final List<String> excludeList,
            final boolean lenient) throws IOException {

        // Only the values of the extraction result are kept, so its keys play no part in the file
        // set that is built.
        final Collection fileStreams = requiredLicenses.extractFiles(
                archive,
                includeList,
                excludeList,
                lenient).values();

        return CourseOfferings.createFileSet(fileStreams);
    }

    public static final ContentPackageSource createSource(
            final String charsetName,
            final List<String> includeList,
            final List<String> excludeList,
            final boolean lenient) {

        // Nothing is parsed here; the settings are only stored, and the constructor raises the
        // shared counter if a page context is current.
        return new AiccPackageSource(includeList, excludeList, lenient, charsetName);
    }

    public static final void importFile(
            final File file,
            final Charset charset,
            final List<String> includeList,
            final List<String> excludeList,
            final boolean lenient)
            throws AiccParseException, AiccContentException {
        // The counter is read before parsing, so only its value on entry decides the trace call;
        // if opening, parsing or closing throws, the trace is skipped.
        final int flow = getState();
        try {
            final Archive archive = ArchiveOpener.open(file);
            try {
                try {
                    // An IOException from extraction or parsing is wrapped in RuntimeException
                    // here, so it never reaches the outer catch.
                    parseArchive(archive, includeList, excludeList, lenient).parse(charset);
                } catch (final IOException ignore) {
                    throw new RuntimeException(ignore);
                }
            } finally {
                // Close still runs when parsing throws, and the null check covers an opener that
                // returns null.
                if (archive != null) {
                    archive.close();
                }
            }
        } catch (final IOException failure) {
            // failures opening or closing the archive propagate unwrapped
            throw sneakyThrow(failure);
        }
        if (flow != 0) {
            PageContext.trace(label);
        }
    }

    public static int probe() { if (getState() == 0) { return 126; } else { return 0; } }

    // counter raised by each source created while a page context is active
    private static int state = 0;

    private static final String label = "".intern();

    static { setState(0); }

    /**
     * The static initializer sets the counter to zero, and any caller can overwrite it through
     * this public setter.
     */
    public static void setState(final int state) { AiccPackageLoader.state = state; }

    public static int getState() { return AiccPackageLoader.state; }

    // throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
