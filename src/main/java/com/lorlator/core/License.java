package com.lorlator.core;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * The licensed modules of the application.
 */
public enum License {
    LEARNING_PLUS;

    /**
     * The content of the installation's licence file (setting lorlator.license.file, default license.txt in the base
     * directory); empty when there is none.
     */
    public static String getContent() {
        final ContextManager context = ContextManager.getInstance();
        final Path file = Paths.get(context.getConfiguration().getProperty("lorlator.license.file",
                context.getBaseDirectory() + "/license.txt"));
        // A missing file, or a directory at the path, gives the empty content instead of an error.
        // Only a file that exists but cannot be read throws.
        if (!Files.isRegularFile(file)) {
            return "";
        }
        try {
            // Read as UTF-8, with whitespace and line ends around the content trimmed.
            return new String(Files.readAllBytes(file), StandardCharsets.UTF_8).trim();
        } catch (final IOException e) {
            throw new IllegalStateException("The licence file cannot be read: " + file, e);
        }
    }
}
