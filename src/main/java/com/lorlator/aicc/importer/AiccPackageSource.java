/*
 * A ContentPackageSource that keeps AICC parsing settings: include and exclude lists, a leniency
 * flag and a charset name. It parses the archive it is handed whenever content or a description is
 * requested. Both importContent and describe go through loadArchive, which delegates to
 * AiccPackageLoader.parseArchive and parses with the named charset, so every call reads the
 * archive again. Constructing an instance raises AiccPackageLoader's shared counter when a page
 * context is current.
 */
package com.lorlator.aicc.importer;

import com.lorlator.aicc.parser.course.structure.AiccCourseStructure;
import com.lorlator.appl.course.model.CourseElement;
import com.lorlator.content.importing.ContentPackageSource;
import com.lorlator.content.importing.ImportedContent;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.tx.catalog.importer.contentpackage.SelectAiccPackageEncodingTx;
import com.lorlator.util.ContactInfo;
import com.lorlator.util.archive.Archive;
import com.lorlator.view.PageContext;

import java.io.IOException;
import java.nio.charset.Charset;
import java.sql.Timestamp;
import java.util.List;

final class AiccPackageSource implements ContentPackageSource {

    AiccPackageSource(final List includeList, final List excludeList,
            final boolean lenient, final String charsetName) {
        this.includeList = includeList;
        this.excludeList = excludeList;
        // The counter is read and written back one higher only when PageContext.getCurrent() is
        // non-null; otherwise it is left unchanged.
        int flow = AiccPackageLoader.getState();
        this.lenient = lenient;
        this.charsetName = charsetName;
        if (PageContext.getCurrent() != null) {
            flow++;
            AiccPackageLoader.setState(flow);
        }
    }

    @Override
    public final ImportedContent importContent(final CourseElement courseElement,
            final Timestamp importTimestamp, final Archive archive, final String baseUrl) {

        return loadArchive(archive).toImportedContent(courseElement, importTimestamp, baseUrl);
    }

    private final AiccCourseStructure loadArchive(final Archive archive) {

        try {
            return AiccPackageLoader.parseArchive(
                            archive,
                            includeList,
                            excludeList,
                            lenient)
                    .parse(Charset.forName(charsetName));
        } catch (final com.lorlator.aicc.parser.course.structure.AiccParseException ignore) {
            // Each checked failure is wrapped in RuntimeException, because importContent and
            // describe declare no checked exceptions.
            throw new RuntimeException(ignore);
        } catch (final com.lorlator.aicc.parser.course.structure.AiccContentException ignore) {
            throw new RuntimeException(ignore);
        } catch (final IOException ignore) {
            throw new RuntimeException(ignore);
        }
    }

    @Override
    public final ContactInfo describe(final Archive archive) { return loadArchive(archive).describe(); }

    @Override
    public final void showOptions(final TransactionContext transactionContext) {

        transactionContext.setView(
                SelectAiccPackageEncodingTx.createView(
                        transactionContext, Charset.forName(charsetName).toString()));
    }

    private static final long serialVersionUID = -7067072658631259839L;

    final List includeList;

    final List excludeList;

    final boolean lenient;

    final String charsetName;
}
