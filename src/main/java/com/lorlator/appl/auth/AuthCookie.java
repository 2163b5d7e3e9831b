package com.lorlator.appl.auth;

import com.lorlator.core.ContextManager;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The value of the authentication cookie: "userId:expiresAtMillis:signature", the signature being
 * the Base64 (URL) HMAC-SHA256 of "userId:expiresAtMillis" under the secret of the setting
 * "auth.cookie.secret". Without a secret no cookie is valid.
 */
public class AuthCookie {
    static final String SECRET_SETTING = "auth.cookie.secret";

    private final String userId;
    private final long expiresAt;
    private final String signature;

    private AuthCookie(String userId, long expiresAt, String signature) {
        this.userId = userId;
        this.expiresAt = expiresAt;
        this.signature = signature;
    }

    public String getUserId() { return userId; }

    /** The cookie of the value, or null when the value has not the form of one. */
    public static AuthCookie parse(String value) {
        if (value == null) {
            return null;
        }
        // split drops trailing empty parts, so "u:1:" yields two parts and is rejected. A user id
        // holding ":" never parses.
        String[] parts = value.split(":");
        if (parts.length != 3 || parts[0].isEmpty()) {
            return null;
        }
        try {
            // A non-numeric expiry makes the value unparseable rather than expired.
            return new AuthCookie(parts[0], Long.parseLong(parts[1]), parts[2]);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Whether the cookie is signed with the application's secret and has not expired. */
    public boolean isValid(ContextManager context) {
        String secret = context.getConfiguration().getProperty(SECRET_SETTING);
        // These checks come first, so a missing secret or an expired cookie fails without any
        // crypto work.
        if (secret == null || secret.isEmpty() || expiresAt < System.currentTimeMillis()) {
            return false;
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            // The signed text is rebuilt from the parsed values, so the expiry is signed in plain
            // decimal, e.g. "u1:1700000000000".
            byte[] expected = mac.doFinal((userId + ":" + expiresAt).getBytes(StandardCharsets.UTF_8));
            byte[] actual = Base64.getUrlDecoder().decode(signature);
            // Compares every byte rather than stopping at the first difference. Arrays of
            // different length are unequal.
            return MessageDigest.isEqual(expected, actual);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return false;
        }
    }
}
