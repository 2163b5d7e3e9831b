/*
 * Checks a plain password against a stored PBKDF2 string by deriving the hash again with the
 * stored iteration count and salt, then comparing the result with the stored hash. A null input, a
 * wrong format or a decoding failure gives false instead of an exception.
 */
package com.lorlator.security;

import com.lorlator.appl.user.User2;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Checks a password against the hash stored for a user, written as pbkdf2:&lt;iterations&gt;:&lt;salt&gt;:&lt;hash&gt;
 * (PBKDF2 with HMAC-SHA256, salt and hash in Base64).
 */
public final class PasswordVerifier {

    private PasswordVerifier() {
    }

    public static boolean matches(final String password, final User2 user) {
        if (password == null || user == null) {
            return false;
        }
        return matches(password, user.getPasswordHash());
    }

    public static boolean matches(final String password, final String stored) {
        if (password == null || stored == null) {
            return false;
        }
        final String[] parts = stored.split(":");
        // A value such as pbkdf2:1000:<salt>:<hash> splits into four parts; any other count of
        // parts, or another prefix, is rejected.
        if (parts.length != 4 || !"pbkdf2".equals(parts[0])) {
            return false;
        }
        try {
            final int iterations = Integer.parseInt(parts[1]);
            final byte[] salt = Base64.getDecoder().decode(parts[2]);
            final byte[] expected = Base64.getDecoder().decode(parts[3]);
            // The key length in bits follows the stored hash, so a 32-byte hash asks for 256 bits
            // and both arrays have the same length.
            final PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, iterations, expected.length * 8);
            final byte[] actual = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
            // MessageDigest.isEqual checks every byte rather than stopping at the first
            // difference.
            return MessageDigest.isEqual(expected, actual);
        } catch (final GeneralSecurityException | IllegalArgumentException e) {
            return false;
        }
    }

}
