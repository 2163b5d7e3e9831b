package com.lorlator.appl.report.export;

import java.io.File;
import java.nio.charset.Charset;

/**
 * What an export does, resolved from a profile: the target folder, the name prefix and the charset.
 */
public class ExportSpec {

    private final File directory;
    private final String prefix;
    private final Charset charset;

    /**
     * As built by ReportExporter.createSpec, the prefix is never null and the charset defaults to
     * UTF-8.
     */
    public ExportSpec(File directory, String prefix, Charset charset) {
        this.directory = directory;
        this.prefix = prefix;
        this.charset = charset;
    }

    public File getDirectory() {
        return directory;
    }

    public String getPrefix() {
        return prefix;
    }

    public Charset getCharset() {
        return charset;
    }
}
