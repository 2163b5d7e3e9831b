package com.lorlator.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

/** Secrets kept encrypted in settings: Base64 text, AES with the key of CipherProvider. */
public final class EncryptionUtil {
    private EncryptionUtil() {
    }

    /** The plain text of the encrypted (Base64) secret; IllegalStateException when it cannot be read. */
    public static String decrypt(String encrypted) {
        // A null secret stays null instead of failing, so an unset setting reads back as unset.
        if (encrypted == null) {
            return null;
        }
        try {
            // The decoder throws IllegalArgumentException on bad Base64, caught below together
            // with the cipher's errors.
            byte[] plain = new CipherProvider().getDecryptCipher().doFinal(Base64.getDecoder().decode(encrypted));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new IllegalStateException("Secret cannot be decrypted", e);
        }
    }
}
