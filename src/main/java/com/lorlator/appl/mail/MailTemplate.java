package com.lorlator.appl.mail;

import com.lorlator.util.LocaleRegistry;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/** An e-mail template in one language: subject, body and style. */
public class MailTemplate {
    static final String DEFAULT_STYLE = "default";

    private String body;
    private String style;
    private String styleId;
    private String subject;
    private int localeId;

    public String getBody() { return body; }
    public String getStyle() { return style; }
    public String getStyleId() { return styleId; }
    public String getSubject() { return subject; }
    public void setLocaleId(int localeId) { this.localeId = localeId; }

    /** Fills the template with the default subject and body of its language and the default style. */
    public void initDefaults() {
        // Locale id 0 means the JVM default locale; any other id goes through LocaleRegistry.
        Locale locale = localeId == 0 ? Locale.getDefault() : LocaleRegistry.forId(localeId);
        subject = text(locale, "mail.default.subject");
        body = text(locale, "mail.default.body");
        // Style id and style both become "default".
        styleId = DEFAULT_STYLE;
        style = DEFAULT_STYLE;
    }

    /**
     * A missing bundle or key yields an empty string, so the defaults are never null.
     */
    private static String text(Locale locale, String key) {
        try {
            return ResourceBundle.getBundle("MailTemplates", locale).getString(key);
        } catch (MissingResourceException e) {
            return "";
        }
    }
}
