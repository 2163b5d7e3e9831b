package com.lorlator.appl.report.export;

/**
 * An export profile: where generated reports are copied to, under which name prefix and in which
 * character encoding.
 */
public class ReportDefinition {

    private final String name;
    /**
     * Not checked here. createSpec passes it to new File, which throws NullPointerException on
     * null.
     */
    private final String destinationDirectory;
    /**
     * Null means no prefix.
     */
    private final String fileNamePrefix;
    /**
     * A charset name; null or empty means UTF-8 when the profile is resolved.
     */
    private final String encoding;

    public ReportDefinition(String name, String destinationDirectory, String fileNamePrefix, String encoding) {
        this.name = name;
        this.destinationDirectory = destinationDirectory;
        this.fileNamePrefix = fileNamePrefix;
        this.encoding = encoding;
    }

    public String getName() {
        return name;
    }

    public String getDestinationDirectory() {
        return destinationDirectory;
    }

    public String getFileNamePrefix() {
        return fileNamePrefix;
    }

    public String getEncoding() {
        return encoding;
    }
}
