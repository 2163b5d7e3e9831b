package com.lorlator.util;

import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES ciphers for files stored encrypted. The key and the initialisation vector are settings
 * (system properties lorlator.file.key and lorlator.file.iv, Base64; 16, 24 or 32 key bytes and
 * 16 vector bytes); without them no cipher is made.
 */
public class CipherProvider {
    static final String KEY_SETTING = "lorlator.file.key";
    static final String IV_SETTING = "lorlator.file.iv";

    public Cipher getEncryptCipher() throws GeneralSecurityException {
        return cipher(Cipher.ENCRYPT_MODE);
    }

    public Cipher getDecryptCipher() throws GeneralSecurityException {
        return cipher(Cipher.DECRYPT_MODE);
    }

    /**
     * Cipher objects hold state, so each call builds and initialises a new one. The settings are
     * read on every call, so a change to them takes effect on the next call.
     */
    private Cipher cipher(int mode) throws GeneralSecurityException {
        String key = System.getProperty(KEY_SETTING);
        String iv = System.getProperty(IV_SETTING);
        // Both settings must be present. If either is missing, this fails before any cipher is
        // made.
        if (key == null || iv == null) {
            throw new GeneralSecurityException("File encryption is not set up: " + KEY_SETTING + " and " + IV_SETTING);
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Malformed Base64 throws IllegalArgumentException rather than GeneralSecurityException. A
        // key that does not decode to 16, 24 or 32 bytes fails here in init.
        cipher.init(mode, new SecretKeySpec(Base64.getDecoder().decode(key), "AES"),
                new IvParameterSpec(Base64.getDecoder().decode(iv)));
        return cipher;
    }
}
