/*
 * Holds the Adobe Connect provider settings (account, host, login, room type and flags) behind the
 * ProviderConfig interface, and can decrypt the stored encrypted password. It also owns a static
 * int that other classes of the package share. The static initializer sets that int, each
 * constructor call raises it by one when a PageContext is current, and checkState turns it into a
 * 0-or-49 code that MeetingSchedule reads.
 */
package com.lorlator.meeting.settings;

import com.lorlator.util.EncryptionUtil;
import com.lorlator.util.logging.AppLogger;
import com.lorlator.util.logging.LogLevel;
import com.lorlator.view.PageContext;

public class AdobeConnectConfig implements com.lorlator.meeting.provider.ProviderConfig {

    /**
     * Assigned once in the static initializer and used only as the tag of the warning that
     * decryptPassword logs.
     */
    private static final String logTag;

    // Shared state counter, also read by other classes of this package.
    private static int state;

    static {
        // Runs on first use of the class, including a first static call such as checkState from
        // another class, so readers see 58 unless setState has changed it since.
        setState(58);
        // Decodes the log tag.
        final char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 31;
                    break;
                case 1:
                    mask = 210;
                    break;
                case 2:
                    mask = 229;
                    break;
                case 3:
                    mask = 23;
                    break;
                case 4:
                    mask = 149;
                    break;
                case 5:
                    mask = 217;
                    break;
                default:
                    mask = 219;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (134 ^ mask));
            index++;
        } while (index < chars.length);
        logTag = new String(chars).intern();
    }

    private final String account;

    /**
     * The only non-final instance field; setHost can replace it after construction.
     */
    private String host;

    private final String username;

    private final String password;

    /**
     * Kept apart from password: decryptPassword decodes this value, while getPassword returns
     * password exactly as given.
     */
    private final String encryptedPassword;

    private final com.lorlator.adapters.virtualclassroom.model.RoomType roomType;

    private final boolean secure;

    private final boolean enabled;

    public AdobeConnectConfig(final String account, final String host, final String username,
            final String password, final String encryptedPassword,
            final com.lorlator.adapters.virtualclassroom.model.RoomType roomType, final boolean secure,
            final boolean enabled) {
        super();
        // The shared value is read before the fields are set and written back only when
        // PageContext.current() is non-null, so with a page context 58 becomes 59, and without one
        // it stays unchanged.
        int counter = getState();
        this.account = account;
        this.host = host;
        this.username = username;
        this.password = password;
        this.encryptedPassword = encryptedPassword;
        this.roomType = roomType;
        this.secure = secure;
        this.enabled = enabled;
        if (PageContext.current() != null) {
            counter++;
            setState(counter);
        }
    }

    public final String decryptPassword() {
        String result = "";
        try {
            // On a RuntimeException from decrypt, the warning is logged and not rethrown, so
            // callers get the empty string set above instead of an exception.
            result = EncryptionUtil.decrypt(this.encryptedPassword);
        } catch (final RuntimeException ae) {
            AppLogger.getLogger().log(LogLevel.WARNING, logTag, ae);
        }
        return result;
    }

    @Override
    public final String getHost() {
        return this.host;
    }

    public final void setHost(final String gHost) {
        this.host = gHost;
    }

    public final String getUsername() {
        return this.username;
    }

    public final String getPassword() {
        return this.password;
    }

    public final String getEncryptedPassword() {
        return this.encryptedPassword;
    }

    public com.lorlator.adapters.virtualclassroom.model.RoomType getRoomType() {
        return this.roomType;
    }

    public final boolean isSecure() {
        return this.secure;
    }

    public final String getAccount() {
        return this.account;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public com.lorlator.vendor.VendorType getType() {
        return com.lorlator.vendor.VendorType.ADOBE_CONNECT;
    }

    /*
     * Returns the display name for Adobe Connect.
     */
    @Override
    public String getName() {
        // Returns the account value, the same string as getAccount.
        return this.getAccount();
    }

    public static void setState(final int value) {
        state = value;
    }

    public static int getState() {
        return state;
    }

    /**
     * Maps the shared value to a code: 0 gives 49 and anything else gives 0, so the initial 58
     * gives 0.
     */
    public static int checkState() {
        final int current = getState();
        if (current == 0) {
            return 49;
        }
        return 0;
    }
}
