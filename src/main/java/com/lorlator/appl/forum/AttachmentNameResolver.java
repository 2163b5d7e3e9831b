package com.lorlator.appl.forum;

import java.util.Locale;

/** Works out the stored name of an uploaded attachment from its file name. */
public class AttachmentNameResolver {
    /** The extension of the file name with its dot, in lower case; empty when it has none. */
    public String extensionFor(String fileName) {
        if (fileName == null) {
            return "";
        }
        // Backslashes become slashes so that Windows paths also lose their folder part.
        String name = fileName.replace('\\', '/');
        name = name.substring(name.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        // A leading or trailing dot gives no extension: ".bashrc" and "file." give "", while
        // "a/b.TAR.gz" gives ".gz".
        return dot <= 0 || dot == name.length() - 1 ? "" : name.substring(dot).toLowerCase(Locale.ROOT);
    }
}
