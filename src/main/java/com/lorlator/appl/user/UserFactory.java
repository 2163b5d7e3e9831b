/*
 * Builds new, unsaved User objects whose password is kept only as a salted PBKDF2 hash string.
 * getInstance ignores its connection and returns a fresh factory, and newUser stores the login
 * name with the string hash produces.
 */
package com.lorlator.appl.user;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.sql.Connection;
import java.util.Base64;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Makes new user accounts. The password is kept as the hash PasswordVerifier checks:
 * pbkdf2:&lt;iterations&gt;:&lt;salt&gt;:&lt;hash&gt; (PBKDF2 with HMAC-SHA256).
 */
public class UserFactory {
    private static final int ITERATIONS = 210000;
    private static final SecureRandom RANDOM = new SecureRandom();

    private UserFactory() {
    }

    public static UserFactory getInstance(Connection connection) {
        return new UserFactory();
    }

    /** A new, not yet stored, user with the login name and password. */
    public User newUser(String loginId, String password, Connection connection) {
        User user = new User();
        user.set("login_id", loginId);
        user.set("password_hash", hash(password));
        return user;
    }

    /**
     * Each call draws a fresh 16-byte salt, so hashing one password twice gives different strings;
     * a null password throws NullPointerException at toCharArray.
     */
    static String hash(String password) {
        byte[] salt = new byte[16];
        RANDOM.nextBytes(salt);
        try {
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, ITERATIONS, 256);
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
            // Four colon-separated parts with the iteration count written in, e.g.
            // "pbkdf2:210000:" then 24 Base64 characters of salt, a colon, and 44 of the 256-bit
            // hash.
            return "pbkdf2:" + ITERATIONS + ":" + Base64.getEncoder().encodeToString(salt) + ":"
                    + Base64.getEncoder().encodeToString(hash);
        } catch (GeneralSecurityException e) {
            // Reached only if the platform refuses the algorithm or key spec; rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
