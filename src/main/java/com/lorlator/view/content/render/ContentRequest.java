package com.lorlator.view.content.render;

import com.lorlator.appl.access.AccessRights;
import com.lorlator.appl.user.User2;
import com.lorlator.core.ContextManager;
import com.lorlator.view.PageContext;
import com.lorlator.view.PageContext2;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ResourceBundle;

import org.apache.ecs.html.Form;

/** The request a page renders its content for. */
public class ContentRequest {

    private final PageContext context;

    public ContentRequest(PageContext context) {
        this.context = context;
    }

    public PageContext2 getContext() {
        // Fails with ClassCastException unless the context is a PageContext2.
        return (PageContext2) context;
    }

    public ContextManager getContextManager() {
        return context.getContextManager();
    }

    public ResourceBundle getBundle() {
        return context.getBundle();
    }

    /** The URL of the application, ending with a slash. */
    public String getContextPath() {
        return context.getBaseUrl();
    }

    /** The pattern dates are shown with. */
    public String getDateFormat() {
        return context.getContextManager().getInfo().getDateFormat();
    }

    public AccessRights getPermissions() {
        return context.getAccessControl();
    }

    /** The logged in user. */
    public User2 getPrincipal() {
        return context.getUserSession().getUser();
    }

    /** A POST form of the key, carrying the CSRF token. */
    public Form createForm(String formKey) {
        return context.newFormWithCsrfToken(formKey);
    }

    /** The value packed for a URL parameter. */
    public String encode(String value) {
        return context.encryptStringParameter(value);
    }

    /** A token binding the id to the session's CSRF token (hex SHA-256 of both). */
    public String tokenFor(String id) {
        try {
            final MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // Token and id are joined by ':' and hashed as UTF-8, so the same pair always gives
            // the same value.
            final byte[] hash = digest.digest((context.csrfToken() + ':' + id).getBytes(StandardCharsets.UTF_8));
            final StringBuilder hex = new StringBuilder();
            for (final byte b : hash) {
                // Two lowercase hex digits a byte, so 32 bytes give 64 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this is not expected.
            throw new IllegalStateException(e);
        }
    }
}
