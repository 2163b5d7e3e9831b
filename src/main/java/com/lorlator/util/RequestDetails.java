package com.lorlator.util;

import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServletRequest;

import com.google.common.hash.Hashing;

/** Where a request comes from: the client address and a hash of its user agent. */
public final class RequestDetails {
    private final String remoteAddress;
    private final String userAgentHash;

    private RequestDetails(String remoteAddress, String userAgentHash) {
        this.remoteAddress = remoteAddress;
        this.userAgentHash = userAgentHash;
    }

    public static RequestDetails from(HttpServletRequest request) {
        return new RequestDetails(remoteAddress(request), userAgentHash(request));
    }

    /** The address of the client: the first of X-Forwarded-For when a proxy set it, else the peer's. */
    public static String remoteAddress(HttpServletRequest request) {
        String forwarded = request.getHeader("X-Forwarded-For");
        if (forwarded != null && !forwarded.trim().isEmpty()) {
            // Only the first entry is taken: "a, b" gives "a".
            return forwarded.split(",")[0].trim();
        }
        return request.getRemoteAddr();
    }

    /** The SHA-256 (hex) of the User-Agent header; of "" when there is none. */
    public static String userAgentHash(HttpServletRequest request) {
        String agent = request.getHeader("User-Agent");
        // A missing and an empty User-Agent give the same hash; the result is always 64 hex
        // characters.
        return Hashing.sha256().hashString(agent == null ? "" : agent, StandardCharsets.UTF_8).toString();
    }

    public String getRemoteAddress() {
        return remoteAddress;
    }

    public String getUserAgentHash() {
        return userAgentHash;
    }
}
