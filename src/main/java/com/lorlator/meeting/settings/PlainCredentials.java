/*
 * Holds a label, a plain password and an encrypted secret behind the Credentials interface,
 * serving them through getKey, getSecret and getToken respectively. getDecryptedSecret turns the
 * encrypted secret into plain text, and isValid looks only at the plain password.
 */
package com.lorlator.meeting.settings;

import com.lorlator.util.EncryptionUtil;
import com.lorlator.util.Validate;
import com.lorlator.util.logging.AppLogger;
import com.lorlator.util.logging.LogLevel;

public class PlainCredentials implements Credentials {

    /**
     * Set once in the static initializer and used as the tag of the warning logged by
     * getDecryptedSecret.
     */
    private static final String logTag;

    static {
        // Decodes the log tag.
        final char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 4;
                    break;
                case 1:
                    mask = 46;
                    break;
                case 2:
                    mask = 180;
                    break;
                case 3:
                    mask = 143;
                    break;
                case 4:
                    mask = 249;
                    break;
                case 5:
                    mask = 184;
                    break;
                default:
                    mask = 251;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (131 ^ mask));
            index++;
        } while (index < chars.length);
        logTag = new String(chars).intern();
    }

    private final String label;

    private String password;

    private String encryptedSecret;

    public PlainCredentials(final String gLabel, final String gPassword,
            final String encryptedSecret) {
        super();
        this.label = gLabel;
        this.password = gPassword;
        this.encryptedSecret = encryptedSecret;
    }

    @Override
    public final String getSecret() {
        // Returns the plain password, not the encrypted secret.
        return this.password;
    }

    public final void setPassword(final String gPassword) {
        this.password = gPassword;
    }

    @Override
    public final String getToken() {
        // Returns the encrypted secret as stored; getDecryptedSecret gives its plain form.
        return this.encryptedSecret;
    }

    public final void setEncryptedSecret(final String encryptedSecret) {
        this.encryptedSecret = encryptedSecret;
    }

    @Override
    public final String getKey() {
        return this.label;
    }

    public final String getDecryptedSecret() {
        // Decrypts encryptedSecret, not password; on a RuntimeException the warning is logged and
        // this empty string is returned.
        String result = "";
        try {
            result = EncryptionUtil.decrypt(this.encryptedSecret);
        } catch (final RuntimeException ae) {
            AppLogger.getLogger().log(LogLevel.WARNING, logTag, ae);
        }
        return result;
    }

    @Override
    public final boolean isValid() {
        // The encrypted secret is not checked, so a non-blank password with a null encryptedSecret
        // still counts as valid.
        return !Validate.isBlank(password);
    }

}
