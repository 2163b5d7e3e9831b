/*
 * Builds the HTML preview of a certificate as a div with one child div per non-blank field: title,
 * holder, subject, description, and issue and expiry dates as long dates in the given locale.
 * Every field passes through line, which drops blank text and HTML-escapes the rest.
 */
package com.lorlator.appl.certification;

import com.lorlator.util.MessageBundle;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.ecs.Element;
import org.apache.ecs.html.Div;

/**
 * Renders the preview of a certificate: its title, the holder, what it is awarded for and its dates (in the
 * reader's language).
 */
public class CertificateFormatter {

    public static Element format(final MessageBundle bundle, final Locale locale, final CertificateBean certificate) {
        final Div preview = new Div();
        preview.setClass("certificatePreview");
        // A null certificate yields the empty preview div rather than null, so callers always get
        // an element.
        if (certificate == null) {
            return preview;
        }
        // A null locale falls back to the JVM default.
        final DateFormat dates = DateFormat.getDateInstance(DateFormat.LONG, locale == null ? Locale.getDefault() : locale);
        // A blank title falls back to the certificate's name.
        line(preview, "certificateTitle", StringUtils.defaultIfBlank(certificate.getTitle(), certificate.getName()));
        // A missing first or last name becomes "" and trimToNull removes the joining space: only
        // "Lee" gives " Lee", then "Lee"; neither gives " ", then null, so no holder line is
        // added.
        line(preview, "certificateHolder", StringUtils.trimToNull(
                StringUtils.defaultString(certificate.getFirstName()) + " " + StringUtils.defaultString(certificate.getLastName())));
        line(preview, "certificateSubject", certificate.getSubject());
        line(preview, "certificateDescription", certificate.getDescription());
        line(preview, "certificateIssued", date(dates, certificate.getIssueDate()));
        line(preview, "certificateExpires", date(dates, certificate.getExpireDate()));
        return preview;
    }

    private static String date(final DateFormat format, final Date date) {
        // A null date maps to null, which line then skips.
        return date == null ? null : format.format(date);
    }

    private static void line(final Div preview, final String cssClass, final String text) {
        if (StringUtils.isNotBlank(text)) {
            final Div line = new Div(StringEscapeUtils.escapeHtml4(text));
            line.setClass(cssClass);
            preview.addElement(line);
        }
    }
}
