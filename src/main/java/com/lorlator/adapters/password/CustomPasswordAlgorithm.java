/*
 * Encrypts and decrypts password strings with AES in CBC mode, reading the key from a system
 * property on every call. encryptOldFormat draws a fresh 16-byte IV, encrypts the UTF-8 bytes and
 * Base64-encodes the IV followed by the cipher text. decrypt splits that layout apart again, so
 * both sides must see the same key. Null passes through both as null. Cipher failures, and in
 * decrypt also malformed Base64, come out as IllegalStateException.
 */
package com.lorlator.adapters.password;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reversible encryption of stored server passwords: AES/CBC with a random initialisation vector
 * put before the cipher text, Base64. The key is a setting (system property lorlator.password.key,
 * Base64 of 16, 24 or 32 bytes); without it nothing is encrypted or decrypted.
 */
public final class CustomPasswordAlgorithm {
  static final String KEY_SETTING = "lorlator.password.key";
  /**
   * This is the AES block size and so the IV length; decrypt takes exactly this many leading bytes
   * as the IV.
   */
  private static final int IV_LENGTH = 16;

  private CustomPasswordAlgorithm() {
  }

  public static String encryptOldFormat(String password) {
    if (password == null) {
      return null;
    }
    try {
      byte[] iv = new byte[IV_LENGTH];
      new SecureRandom().nextBytes(iv);
      byte[] text = cipher(Cipher.ENCRYPT_MODE, iv).doFinal(password.getBytes(StandardCharsets.UTF_8));
      // copyOf sizes the output for the IV plus the cipher text and already fills the IV part. For
      // example, a 5-byte password pads to one 16-byte block, giving 32 bytes and 44 Base64
      // characters.
      byte[] out = Arrays.copyOf(iv, IV_LENGTH + text.length);
      System.arraycopy(text, 0, out, IV_LENGTH, text.length);
      return Base64.getEncoder().encodeToString(out);
    } catch (GeneralSecurityException e) {
      throw new IllegalStateException("Cannot encrypt the password: " + e.getMessage(), e);
    }
  }

  public static String decrypt(String encrypted) {
    if (encrypted == null) {
      return null;
    }
    try {
      byte[] in = Base64.getDecoder().decode(encrypted);
      byte[] iv = Arrays.copyOf(in, IV_LENGTH);
      // The cipher text starts after the IV, so its length is the decoded length minus 16.
      byte[] plain = cipher(Cipher.DECRYPT_MODE, iv).doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
      return new String(plain, StandardCharsets.UTF_8);
    } catch (GeneralSecurityException | IllegalArgumentException e) {
      throw new IllegalStateException("Cannot decrypt the password: " + e.getMessage(), e);
    }
  }

  private static Cipher cipher(int mode, byte[] iv) throws GeneralSecurityException {
    // Read on each call, so a changed property takes effect at the next encryption or decryption.
    String key = System.getProperty(KEY_SETTING);
    if (key == null) {
      throw new GeneralSecurityException("Password encryption is not set up: " + KEY_SETTING);
    }
    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
    // The decoded key length picks AES-128, -192 or -256; any other length fails in init with an
    // InvalidKeyException, which the callers rethrow as IllegalStateException.
    cipher.init(mode, new SecretKeySpec(Base64.getDecoder().decode(key), "AES"), new IvParameterSpec(iv));
    return cipher;
  }
}
