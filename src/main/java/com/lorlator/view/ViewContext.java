package com.lorlator.view;

import com.google.common.base.Optional;
import com.lorlator.appl.access.AccessRights;
import com.lorlator.appl.user.User2;
import com.lorlator.core.ContextManager;
import com.lorlator.core.Info;
import com.lorlator.core.UserSession;
import com.lorlator.format.NameFormatter;
import com.lorlator.screen.Layout;
import com.lorlator.util.CalendarFactory;
import com.lorlator.util.MessageBundle;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The request as the views see it: the user, the language and time zone, the layout and the
 * URLs of the application.
 */
public interface ViewContext extends RenderContext {

    ContextManager getContextManager();

    UserSession getUserSession();

    /** The user the request works for: the logged in user, absent in an anonymous session. */
    Optional<User2> assignment();

    AccessRights getAccessControl();

    Locale getLocale();

    TimeZone timeZone();

    /** The text of the key in the session's bundle. */
    String getResourceString(String key);

    /** The messages in the user's language. */
    default MessageBundle getBundle() {
        // Builds a new bundle on every call from the locale and the context manager.
        return new MessageBundle(getLocale(), getContextManager());
    }

    /** The message in the user's locale. */
    default String getResourceString(com.lorlator.util.ErrorMessage message) {
        // message is dereferenced, so it must not be null.
        return message.localize(getLocale());
    }

    Layout getLayout();

    /** The URL of the application, ending with a slash. */
    String getBaseUrl();

    String getStringParameterIgnoreCase(String name);

    @Override
    default Info getInfo() {
        // The info comes from the context manager, which therefore must not be null here.
        return getContextManager().getInfo();
    }

    /** How the progress of a course states its deadline on this page. */
    default com.lorlator.format.DeadlineStatus getProgressDateDisplayFormat() {
        return com.lorlator.format.DeadlineStatus.PROGRESS_STATUS_DEADLINE;
    }

    /** Calendars in the time zone and language of this request. */
    default CalendarFactory calendarFactory() {
        final TimeZone zone = timeZone();
        final Locale locale = getLocale();
        // Zone and locale are captured once, when the factory is made. If either was null, each
        // calendar uses the JVM default current at the time it is made.
        return () -> Calendar.getInstance(zone == null ? TimeZone.getDefault() : zone,
                locale == null ? Locale.getDefault() : locale);
    }

    /** How a course title and its code are shown: "title (code)". */
    default NameFormatter getTitleAndIdFormat() {
        return NameFormatter.TITLE_AND_ID_FORMAT;
    }

    /** The value packed for a URL parameter (URL-safe Base64 of its UTF-8 bytes). */
    default String encryptStringParameter(String value) {
        if (value == null) {
            return null;
        }
        // Reversible with a URL-safe Base64 decoder, and no key is used. Without padding, "ab"
        // gives "YWI" rather than "YWI=". Null stays null.
        return Base64.getUrlEncoder().withoutPadding().encodeToString(value.getBytes(StandardCharsets.UTF_8));
    }
}
