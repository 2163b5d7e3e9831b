/*
 * Checks a login's password against the user record fetched over a database connection. login
 * delegates to authenticate, which looks the user up by login id and domain and compares the
 * submitted password through PasswordVerifier. On a mismatch it records a failed attempt and
 * throws InvalidCredentialsException. Runtime failures are logged under a class-level category and
 * rethrown as GeneralAuthenticationException. checkCredentials runs the same comparison without
 * recording failures, and afterAuthenticate does nothing.
 */
package com.lorlator.auth.login;

import com.lorlator.appl.user.User2;
import com.lorlator.appl.user.UserLoginDao;
import com.lorlator.security.PasswordVerifier;
import com.lorlator.util.logging.AppLogger;
import com.lorlator.util.logging.LogLevel;

import java.sql.Connection;

import javax.servlet.http.HttpServletRequest;

public final class DatabaseLoginAdapter implements LoginAdapter {

    /**
     * Category passed to the logger when authenticate converts a runtime failure into a
     * GeneralAuthenticationException.
     */
    private static final String logCategory;

    static {
        // the category text is stored XOR-encoded and decoded once when the class loads
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        int seed = 70;
        int state;
        if (length <= 1) {
            state = 0;
        } else {
            state = 1;
        }
        String decoded;
        while (true) {
            if (state == 0) {
                int key = seed;
                int position = index;
                while (true) {
                    char c = chars[position];
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 110;
                            break;
                        case 1:
                            mask = 104;
                            break;
                        case 2:
                            mask = 65;
                            break;
                        case 3:
                            mask = 35;
                            break;
                        case 4:
                            mask = 180;
                            break;
                        case 5:
                            mask = 51;
                            break;
                        default:
                            mask = 40;
                            break;
                    }
                    chars[position] = (char) (c ^ (key ^ mask));
                    index++;
                    if (seed != 0) {
                        break;
                    }
                    key = seed;
                    position = seed;
                }
                state = 1;
                continue;
            }
            if (length <= index) {
                decoded = new String(chars).intern();
                break;
            }
            state = 0;
        }
        logCategory = decoded;
    }

    @Override
    public void afterAuthenticate(LoginEvent event, User2 user) {
        // no additional processing required
    }

    @Override
    public boolean login(LoginEvent event, Connection connection,
                         HttpServletRequest request)
        throws InvalidCredentialsException, GeneralAuthenticationException {
        // Returns true whenever authenticate completes; a rejected login is reported only by the
        // exceptions thrown.
        authenticate(event, connection);
        return true;
    }

    void authenticate(LoginEvent event, Connection connection)
        throws InvalidCredentialsException, GeneralAuthenticationException {
        try {
            User2 user = User2.find(event.loginId,
                connection, event.credentials.domain);

            AuthenticationContext ctx = new AuthenticationContext(event, user.g());
            // A user lookup that fails with a runtime exception lands in the catch below rather
            // than here.
            if (!matchesCredentials(ctx, user)) {
                UserLoginDao dao = new UserLoginDao(connection);

                // The failure is recorded before the throw, so every mismatched password through
                // this path leaves a record.
                dao.recordFailedLogin(user.f());

                // This checked exception is not a RuntimeException, so it passes through the catch
                // below unchanged.
                throw new InvalidCredentialsException();
            }
        } catch (RuntimeException e) {
            AppLogger.getLogger().log(LogLevel.ERROR,
                logCategory, e);

            throw new GeneralAuthenticationException();
        }
    }

    @Override
    public boolean checkCredentials(AuthenticationContext ctx, Connection connection) {
        // Unlike authenticate, a mismatch here records no failed login, and runtime exceptions
        // propagate to the caller.
        return matchesCredentials(ctx, User2.find(
            ctx.loginEvent.loginId, connection, ctx.loginEvent.credentials.domain));
    }

    public boolean matchesCredentials(AuthenticationContext ctx, User2 user) {
        return PasswordVerifier.matches(ctx.loginEvent.credentials.password, user);
    }

}
