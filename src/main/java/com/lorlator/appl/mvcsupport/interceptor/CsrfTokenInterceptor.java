/*
 * Gives each HTTP session one random token on its first request and requires it on every request
 * whose method is not GET, HEAD or OPTIONS, whatever the letter case. The token is created before
 * the method check, so safe requests get one too.
 */
package com.lorlator.appl.mvcsupport.interceptor;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.servlet.http.HttpSession;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Component;

/**
 * Keeps a CSRF token in the HTTP session and rejects state-changing requests that do not send it back (parameter or header).
 */
@Component
public class CsrfTokenInterceptor extends AbstractInterceptor {

    /** Session attribute and request parameter holding the token. */
    public static final String TOKEN = "csrfToken";
    static final String HEADER = "X-CSRF-Token";

    private final SecureRandom random = new SecureRandom();

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws IOException {
        HttpSession session = request.getSession();
        String token = (String) session.getAttribute(TOKEN);
        // 24 random bytes encode to 32 URL-safe Base64 characters without padding. The token then
        // stays fixed for the life of the session.
        if (token == null) {
            byte[] bytes = new byte[24];
            random.nextBytes(bytes);
            token = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
            session.setAttribute(TOKEN, token);
        }
        String method = request.getMethod();
        if ("GET".equalsIgnoreCase(method) || "HEAD".equalsIgnoreCase(method) || "OPTIONS".equalsIgnoreCase(method)) {
            return true;
        }
        // The header wins when both are present, and the parameter is read only when the header is
        // absent.
        String sent = request.getHeader(HEADER) != null ? request.getHeader(HEADER) : request.getParameter(TOKEN);
        // MessageDigest.isEqual compares in time that does not depend on where the bytes first
        // differ. A missing token becomes an empty array, which never equals the 32-character
        // token, so the request gets 403.
        if (!MessageDigest.isEqual(token.getBytes(StandardCharsets.UTF_8),
                sent == null ? new byte[0] : sent.getBytes(StandardCharsets.UTF_8))) {
            response.sendError(HttpServletResponse.SC_FORBIDDEN);
            return false;
        }
        return true;
    }
}
