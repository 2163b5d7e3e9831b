/*
 * Sends one EmailMessage, either by writing one queue row per recipient or by building a MIME
 * message for an SMTP host. Both send overloads end in the same branch, which picks the sender
 * address first. The setQueued call must come before send, because the flag is read only at send
 * time.
 */
package com.lorlator.appl.mail;

import com.lorlator.appl.filter.Credentials;
import com.lorlator.core.ContextManager;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Sends a mail: queued, it is written to the mail queue for the mail task to send; else it goes
 * straight to the mail server.
 */
public class EmailSender {
    /**
     * The name is concatenated into the insert statement rather than bound as a parameter.
     */
    static final String QUEUE_TABLE = "mail_queue";

    private final EmailMessage message;
    private boolean queued;

    public EmailSender(EmailMessage message) {
        this.message = message;
    }

    /**
     * Returns this so it can be chained with the constructor and send.
     */
    public EmailSender setQueued(boolean queued) {
        this.queued = queued;
        return this;
    }

    /**
     * Sends with the mail configuration of the site.
     *
     * @param mailConfig the mail server (its text is the SMTP host)
     * @param templates the mail templates of the site
     * @param credentials the identity the mail is sent under
     * @param replyTo reply address, or null
     */
    public void send(Connection connection, ContextManager context, Collection<File> attachments, Object mailConfig,
            Object templates, Credentials credentials, String replyTo) {
        // Passes null as the default sender, so the sender falls back only from the message to the
        // credentials.
        send(connection, context, attachments, mailConfig, null, credentials, replyTo, message.getRecipients());
    }

    /**
     * Sends to the given recipients.
     *
     * @param mailServer the mail server (its text is the SMTP host)
     * @param mailFrom the default sender address, used when the message has none
     */
    public void send(Connection connection, ContextManager context, Collection<File> attachments, Object mailServer,
            Object mailFrom, Credentials credentials, String replyTo, List<String> recipients) {
        // The fallback order is the message's from (or its sender), then the credentials' address,
        // then mailFrom as text. The address may still be null at the end.
        String from = message.getFrom();
        if (from == null && credentials != null) {
            from = credentials.getEmailAddress();
        }
        if (from == null && mailFrom != null) {
            from = mailFrom.toString();
        }
        if (queued) {
            enqueue(connection, from, recipients);
        } else {
            // A null server means "localhost".
            deliver(mailServer == null ? "localhost" : mailServer.toString(), from, replyTo, recipients, attachments);
        }
    }

    private void enqueue(Connection connection, String from, List<String> recipients) {
        String sql = "INSERT INTO " + QUEUE_TABLE + " (template, sender, recipient, body, parameters) VALUES (?, ?, ?, ?, ?)";
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            // Each recipient gets its own row with the same template, sender, body and encoded
            // values. With no recipients, an empty batch is executed.
            for (String to : recipients) {
                ps.setString(1, message.getTemplate());
                ps.setString(2, from);
                ps.setString(3, to);
                ps.setString(4, message.getBody());
                ps.setString(5, encode(message.getValues()));
                ps.addBatch();
            }
            ps.executeBatch();
        } catch (SQLException e) {
            // SQL failures surface as unchecked exceptions, and the caller sees no partial result.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Joins the entries as key=value with "&", in the map's insertion order. A null value becomes
     * empty, and "&" inside a value becomes %26. For example, {courseCode=A&B, reference=null}
     * encodes as "courseCode=A%26B&reference=".
     */
    private static String encode(Map<String, String> values) {
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, String> e : values.entrySet()) {
            if (b.length() > 0) {
                b.append('&');
            }
            b.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue().replace("&", "%26"));
        }
        return b.toString();
    }

    private void deliver(String host, String from, String replyTo, List<String> recipients, Collection<File> attachments) {
        Properties props = new Properties();
        props.put("mail.smtp.host", host);
        // A new session is built on each delivery, with only the host set.
        Session session = Session.getInstance(props);
        try {
            MimeMessage mime = new MimeMessage(session);
            // Without a sender address, no From header is set here.
            if (from != null) {
                mime.setFrom(new InternetAddress(from));
            }
            if (replyTo != null) {
                mime.setReplyTo(new InternetAddress[] {new InternetAddress(replyTo)});
            }
            List<InternetAddress> to = new ArrayList<>();
            for (String r : recipients) {
                to.add(new InternetAddress(r));
            }
            mime.setRecipients(javax.mail.Message.RecipientType.TO, to.toArray(new InternetAddress[0]));
            // The subject is the message's template text.
            mime.setSubject(message.getTemplate());
            Multipart parts = new MimeMultipart();
            MimeBodyPart text = new MimeBodyPart();
            // A null body is sent as an empty HTML part.
            text.setContent(message.getBody() == null ? "" : message.getBody(), "text/html; charset=UTF-8");
            parts.addBodyPart(text);
            // The attachments collection is iterated, so it must be non-null. An empty collection
            // sends the text part only.
            for (File f : attachments) {
                MimeBodyPart part = new MimeBodyPart();
                part.setDataHandler(new DataHandler(new FileDataSource(f)));
                // A set attachment name applies to every file, so several attachments all share
                // that name.
                part.setFileName(message.getAttachmentName() != null ? message.getAttachmentName() : f.getName());
                parts.addBodyPart(part);
            }
            mime.setContent(parts);
            Transport.send(mime);
        } catch (MessagingException e) {
            throw new IllegalStateException(e);
        }
    }
}
