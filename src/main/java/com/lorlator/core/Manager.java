package com.lorlator.core;

import com.lorlator.A.jdbc.IntParam2;
import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.appl.esignature.ESignatureContext;
import com.lorlator.command.stream.StreamRequest;
import com.lorlator.hierarchy.SqlParam;
import com.lorlator.net.Response2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Writer;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Runs the stream commands of the application for a user session: channel requests to the command
 * server and data loads into a load target.
 */
public class Manager {

    private final ContextManager context;

    /** The source the commands of this manager are signed for (ESignatureContext.create). */
    public final String requiredLicenses;

    public Manager(ContextManager context, String requiredLicenses) {
        this.context = context;
        this.requiredLicenses = requiredLicenses;
    }

    /** The outcome of a command: the response it got. */
    public static final class Result {
        public final Response2 response;

        Result(Response2 response) {
            this.response = response;
        }
    }

    public ContextManager getApplicationContext() {
        return context;
    }

    /** The session of the user the commands run for. */
    public UserSession getSession() {
        return context.getCurrentSession();
    }

    /**
     * Runs the channel request: sends the data it carries to its endpoint (the request's path, a URL) and answers
     * with the reply.
     */
    public Result execute(StreamRequest request, ESignatureContext signature) throws IOException {
        // The request's path must be a full URL, or a MalformedURLException (an IOException) is
        // thrown before anything is sent.
        final URLConnection connection = new URL(request.getPath()).openConnection();
        // Without this, getOutputStream refuses to open a request body.
        connection.setDoOutput(true);
        // Closing the stream ends the body before the reply is read.
        try (OutputStream out = connection.getOutputStream()) {
            out.write(read(request).getBytes(charsetOf(request)));
        }
        // The content type is read now so the Response2 can still hand it out after the streams
        // are closed.
        final String contentType = connection.getContentType();
        final String body;
        try (InputStream in = connection.getInputStream()) {
            // The reply is decoded with the request's charset, not the one its content type names.
            body = new String(in.readAllBytes(), charsetOf(request));
        }
        return new Result(new Response2() {
            @Override
            public String getContentType() {
                return contentType;
            }

            @Override
            public void write(Writer out) throws IOException {
                out.write(body);
            }
        });
    }

    /** Sends the request on its channel, as {@link #execute}. */
    public Result dispatch(StreamRequest request, ESignatureContext signature) throws IOException {
        return execute(request, signature);
    }

    /**
     * Loads the data of the request into the target: each line (split at the request's line separator,
     * default a line break) is split at its field separator (default a comma) and stored field by field
     * in table data_load_row.
     */
    public void load(String target, StreamRequest request, ESignatureContext signature) throws IOException {
        // A null or empty name or path falls back to the default separator.
        String lineSeparator = blankTo(request.getName(), "\n");
        String fieldSeparator = blankTo(request.getPath(), ",");
        List<SqlParam[]> rows = new ArrayList<>();
        int lineNo = 0;
        // Pattern.quote makes the separators literal, so "|" or "." are not read as regex syntax.
        for (String line : read(request).split(Pattern.quote(lineSeparator))) {
            String trimmed = line.endsWith("\r") ? line.substring(0, line.length() - 1) : line;
            // Blank lines are skipped and take no line number, so line_no counts only the stored
            // lines.
            if (trimmed.isEmpty()) {
                continue;
            }
            lineNo++;
            // Limit -1 keeps trailing empty fields. "a,b," gives three fields, the last one empty;
            // without the limit it would be dropped.
            String[] fields = trimmed.split(Pattern.quote(fieldSeparator), -1);
            for (int i = 0; i < fields.length; i++) {
                rows.add(new SqlParam[] {new StringParam(target), new IntParam2(lineNo), new IntParam2(i + 1),
                        new StringParam(fields[i])});
            }
        }
        // The connection is borrowed only after parsing, so a read failure holds no connection.
        // The finally block gives it back even when the batch fails.
        Connection connection = context.getConnections().borrow(this);
        try {
            QueryRunner.batchUpdate("Manager.load", connection,
                    "INSERT INTO data_load_row (target, line_no, field_no, value) VALUES (?, ?, ?, ?)", rows);
        } finally {
            context.getConnections().giveBack(connection);
        }
    }

    private static String blankTo(String value, String fallback) {
        return value == null || value.isEmpty() ? fallback : value;
    }

    private static Charset charsetOf(StreamRequest request) {
        return request.getRequest() == null || request.getRequest().getEncoding() == null ? StandardCharsets.UTF_8
                : request.getRequest().getEncoding();
    }

    /**
     * Without a request or body the text is empty. load then stores nothing, and execute sends an
     * empty body.
     */
    private static String read(StreamRequest request) throws IOException {
        if (request.getRequest() == null || request.getRequest().getInputStream() == null) {
            return "";
        }
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(request.getRequest().getInputStream(), charsetOf(request)))) {
            // Lines are rejoined with \n whatever their ending was (\r\n, \r or \n), and a final
            // line break is dropped.
            return reader.lines().collect(Collectors.joining("\n"));
        }
    }
}
