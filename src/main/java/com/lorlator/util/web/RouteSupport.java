/*
 * Turns request parameters into a response that serves a resource of the web application.
 * createResponse reads the resource parameter, rejects names with '..' or paths under WEB-INF or
 * META-INF, and settles the content type. It opens the resource only in write, so a missing
 * resource fails when the body is written, not when the response is built.
 */
package com.lorlator.util.web;

import com.lorlator.api.endpoint.Endpoint;
import com.lorlator.api.meta.ActionParameter;
import com.lorlator.net.Response2;
import com.lorlator.util.routing.RequestContext;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** What the route handlers share: their parameter and the response serving a web resource. */
final class RouteSupport {
    /** The parameter naming the resource, a path below the web application's root. */
    static final Endpoint ENDPOINT = new Endpoint("resource", ActionParameter.of(true, null),
            "path of the resource below the web application's root");

    private RouteSupport() {
    }

    /** The first value of each parameter. */
    static Map<String, String> parseParameters(Map<String, String[]> parameters) {
        Map<String, String> values = new LinkedHashMap<>();
        if (parameters != null) {
            for (Map.Entry<String, String[]> e : parameters.entrySet()) {
                String[] v = e.getValue();
                // A null or empty value array maps to null and the key stays present; e.g. {a:[],
                // b:[x,y]} gives {a=null, b=x}.
                values.put(e.getKey(), v == null || v.length == 0 ? null : v[0]);
            }
        }
        return values;
    }

    /** A response with the text of the web resource the parameters name. */
    static Response2 createResponse(RequestContext context, Map<String, String> parameters) {
        return createResponse(context, parameters, null);
    }

    static Response2 createResponse(RequestContext context, Map<String, String> parameters, String contentType) {
        String name = parameters.get(ENDPOINT.getName());
        // Rejects a missing name and any '..', so the path cannot climb above the root; e.g.
        // 'a/../WEB-INF/x' fails here.
        if (name == null || name.contains("..")) {
            throw new IllegalArgumentException("invalid resource: " + name);
        }
        // Relative names are rooted because servlet resource paths start with a slash; 'css/a.css'
        // becomes '/css/a.css'.
        String path = name.startsWith("/") ? name : "/" + name;
        if (isProtected(path)) {
            throw new IllegalArgumentException("invalid resource: " + name);
        }
        String type = contentType != null ? contentType
                : context.getServletContext() == null ? null : context.getServletContext().getMimeType(path);
        String resolvedType = type == null ? "text/plain; charset=UTF-8" : type;
        return new Response2() {
            @Override
            public String getContentType() {
                return resolvedType;
            }

            @Override
            public void write(Writer out) throws IOException {
                InputStream in = context.getServletContext() == null ? null : context.getServletContext().getResourceAsStream(path);
                if (in == null) {
                    throw new IOException("no resource " + path);
                }
                try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    reader.transferTo(out);
                }
            }
        };
    }

    /** Whether the path lies in the web application's WEB-INF or META-INF directory. */
    private static boolean isProtected(String path) {
        // Only the first segment that is not empty or '.' decides; '//./WEB-INF/web.xml' is
        // protected, '/a/WEB-INF' is not.
        for (String segment : path.split("/")) {
            if (segment.isEmpty() || segment.equals(".")) {
                continue;
            }
            return segment.equalsIgnoreCase("WEB-INF") || segment.equalsIgnoreCase("META-INF");
        }
        return false;
    }
}
