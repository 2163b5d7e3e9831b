/*
 * Holds a client key, a secret, an encrypted token and a domain behind the Credentials interface,
 * and getDecryptedToken turns the stored token into plain text through EncryptionUtil. The key is
 * fixed at construction, while secret, token and domain can be replaced by setters, and isValid
 * judges only secret and domain.
 */
package com.lorlator.meeting.settings;

import com.lorlator.util.EncryptionUtil;
import com.lorlator.util.Validate;
import com.lorlator.util.logging.AppLogger;
import com.lorlator.util.logging.LogLevel;

public final class MeetingCredentials implements Credentials {

    private final String clientKey;

    private String secret;

    private String token;

    private String domain;

    /**
     * Set once in the static initializer and used as the tag of the warning logged by
     * getDecryptedToken.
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
                    mask = 205;
                    break;
                case 1:
                    mask = 21;
                    break;
                case 2:
                    mask = 123;
                    break;
                case 3:
                    mask = 94;
                    break;
                case 4:
                    mask = 190;
                    break;
                case 5:
                    mask = 183;
                    break;
                default:
                    mask = 83;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (56 ^ mask));
            index++;
        } while (index < chars.length);
        logTag = new String(chars).intern();
    }

    // Constructor
    public MeetingCredentials(final String clientKey, final String secret, final String token,
            final String domain) {
        super();
        this.clientKey = clientKey;
        this.secret = secret;
        this.token = token;
        this.domain = domain;
    }

    @Override
    public final String getKey() {
        return this.clientKey;
    }

    // Get encrypted token
    @Override
    public final String getToken() {
        return this.token;
    }

    // Get Decrypted token
    public final String getDecryptedToken() {
        // Stays the empty string when decrypt throws a RuntimeException; that exception is logged
        // at WARNING and not rethrown.
        String decrypted = "";
        try {
            decrypted = EncryptionUtil.decrypt(this.token);
        } catch (final RuntimeException ae) {
            AppLogger.getLogger().log(LogLevel.WARNING, logTag, ae);
        }
        return decrypted;
    }

    public final String getDomain() {
        return this.domain;
    }

    // Valid when both secret and domain are set
    @Override
    public final boolean isValid() {
        // Validate.isBlank decides both checks, and the key and the token play no part, so for
        // example secret "abc" with a blank domain gives false.
        if (Validate.isBlank(this.secret) || Validate.isBlank(this.domain)) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public final String getSecret() {
        return this.secret;
    }

    /**
     * Replacing the secret with a blank value makes isValid return false from then on.
     */
    public final void setSecret(String gSecret) {
        this.secret = gSecret;
    }

    public final void setToken(final String tToken) {
        this.token = tToken;
    }

    public final void setDomain(final String domain) {
        this.domain = domain;
    }
}
