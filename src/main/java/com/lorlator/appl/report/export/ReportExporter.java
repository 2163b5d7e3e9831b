package com.lorlator.appl.report.export;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Copies generated report files (UTF-8 text) to the folder of an export profile, in the profile's
 * encoding.
 */
public class ReportExporter {

    public ExportSpec createSpec(ReportDefinition profile) {
        // An unknown charset name throws UnsupportedCharsetException, and a malformed one throws
        // IllegalCharsetNameException.
        Charset charset = profile.getEncoding() == null || profile.getEncoding().isEmpty()
                ? StandardCharsets.UTF_8 : Charset.forName(profile.getEncoding());
        String prefix = profile.getFileNamePrefix() == null ? "" : profile.getFileNamePrefix();
        return new ExportSpec(new File(profile.getDestinationDirectory()), prefix, charset);
    }

    /** Writes the report file as prefix + file name + suffix into the profile's folder; returns the written file. */
    public File export(ExportSpec spec, File reportFile, String suffix) throws IOException {
        // Creates the folder and any missing parents; if that fails, an IOException is thrown.
        if (!spec.getDirectory().isDirectory() && !spec.getDirectory().mkdirs()) {
            throw new IOException("Cannot create " + spec.getDirectory());
        }
        // For example, prefix "x_", file "r.csv" and suffix ".txt" give "x_r.csv.txt".
        File target = new File(spec.getDirectory(), spec.getPrefix() + reportFile.getName() + (suffix == null ? "" : suffix));
        // The file is decoded as UTF-8 and re-encoded in the profile's charset. Characters the
        // charset cannot hold are replaced, and an existing target is overwritten.
        String text = new String(Files.readAllBytes(reportFile.toPath()), StandardCharsets.UTF_8);
        Files.write(target.toPath(), text.getBytes(spec.getCharset()));
        return target;
    }
}
