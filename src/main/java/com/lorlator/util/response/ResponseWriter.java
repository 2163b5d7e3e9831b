/*
 * Sends a file as a servlet response. It sets the content type from the servlet context's MIME
 * mapping for the file name, then the content length, lets an optional customizer adjust the
 * response, and finally copies the file's bytes to the output stream.
 */
package com.lorlator.util.response;

import com.lorlator.core.ContextManager;
import com.lorlator.util.web.ResponseCustomizer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.servlet.http.HttpServletResponse;

/** Sends a file as the response: its type (by name), length and content. */
public final class ResponseWriter {
    private ResponseWriter() {
    }

    public static void write(File file, ContextManager context, HttpServletResponse response,
            ResponseCustomizer customizer) throws IOException {
        String type = context.getServletContext() == null ? null : context.getServletContext().getMimeType(file.getName());
        // With no servlet context, or no mapping for the name, the type falls back to
        // application/octet-stream.
        response.setContentType(type != null ? type : "application/octet-stream");
        response.setContentLengthLong(file.length());
        // The customizer runs before any bytes are written, so the headers it sets can still be
        // sent.
        if (customizer != null) {
            customizer.customize(response);
        }
        Files.copy(file.toPath(), response.getOutputStream());
    }
}
