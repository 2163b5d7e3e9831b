package com.lorlator.view;

import com.google.common.base.Optional;
import com.lorlator.appl.filter.Credentials;
import com.lorlator.appl.user.User2;

import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.ecs.html.Form;
import org.apache.ecs.html.Input;

/**
 * The context of the page being rendered for one request: the page buffer, the request parameters and
 * the CSRF token, on top of what the views see of the request.
 *
 * <p>The static members keep the notes and markers of the rendering code; they are written to the
 * log.</p>
 */
public interface PageContext extends ViewContext {

    /** The request parameter of the CSRF token. */
    String CSRF_TOKEN = "csrfToken";

    /** The texts of the user's locale. */
    @Override
    com.lorlator.util.MessageBundle getBundle();

    /** The page being built; written to the response when the transaction ends. */
    StringBuilder getPageBuffer();

    /**
     * Null when the request works for no user; formattedName depends on null meaning that.
     */
    User2 assignmentOrNull();

    Optional<String> assignmentId();

    /** The URL of the transaction with the code. */
    String getTransactionUrl(String txCode);

    /** The code of the transaction that serves the request. */
    String getTxCode();

    /** The URL of the application with scheme and host. */
    String getAbsoluteBaseUrl();

    String getStringParameterIgnoreCase(String name, String defaultValue);

    Map<String, String[]> getUtf8ParameterMap();

    /** Whether the parameter is "Y" (ignoring case). */
    boolean getYnParameter(String name);

    /** The CSRF token of the session. */
    String csrfToken();

    /** The domain the request runs in. */
    Credentials getLogicalDomain();

    /** The display name of the user the request works for, empty without one. */
    default String formattedName() {
        final User2 user = assignmentOrNull();
        // A missing user and a user without a display name both give "", so the result is never
        // null.
        return user == null || user.getDisplayName() == null ? "" : user.getDisplayName();
    }

    /** The absolute URL of the application. */
    default String siteRootAbsoluteUrl() {
        return getAbsoluteBaseUrl();
    }

    /**
     * A POST form to the target, carrying the CSRF token. A target without a slash is a transaction
     * code.
     */
    default Form newFormWithCsrfToken(String target) {
        // Only a bare code with no '/' and no ':' becomes a transaction URL. Paths and absolute
        // URLs pass unchanged, and a null target stays null.
        final String action = target != null && target.indexOf('/') < 0 && target.indexOf(':') < 0
                ? getTransactionUrl(target) : target;
        final Form form = new Form(action, Form.POST);
        // Every form built here posts the session's token under CSRF_TOKEN.
        form.addElement(new Input(Input.HIDDEN, CSRF_TOKEN, csrfToken()));
        return form;
    }

    /** A form of the given name that posts to the transaction, holding only the CSRF token. */
    default Form createHiddenFormWithCsrfToken(String txCode, String name) {
        final Form form = newFormWithCsrfToken(txCode);
        form.setName(name);
        // Hidden by inline style, so the form never shows on the page.
        form.setStyle("display:none");
        return form;
    }

    /** The template with each {@code ${key}} replaced by the value of the key. */
    default String processTemplate(String template, Map<String, String> values) {
        // A null template or a null map returns the template unchanged, and a null template stays
        // null.
        if (template == null || values == null) {
            return template;
        }
        String result = template;
        // Entries are applied one after another in the map's iteration order, so a value holding
        // another "${key}" may be replaced by a later entry. A null value removes its placeholder,
        // and placeholders with no entry stay as they are. Example: "Hi ${name}" with name=Ann
        // gives "Hi Ann".
        for (final Map.Entry<String, String> entry : values.entrySet()) {
            result = result.replace("${" + entry.getKey() + "}", entry.getValue() == null ? "" : entry.getValue());
        }
        return result;
    }

    // ---------------------------------------------------------------------------------------------
    // Static state and notes of the rendering code

    /** The page context bound to the running thread; none is bound. */
    /** Gives the content package the keyword group too (a copied package keeps the keyword groups of its original). */
    static void copyKeywordGroup(java.sql.Connection connection, String packageId, int groupId) {
        // Inserts one row per call, and try-with-resources closes the statement. An SQL failure is
        // rethrown as IllegalStateException with the cause kept.
        try (java.sql.PreparedStatement ps = connection.prepareStatement(
                "INSERT INTO content_keyword_group (package_id, group_id) VALUES (?, ?)")) {
            ps.setString(1, packageId);
            ps.setInt(2, groupId);
            ps.executeUpdate();
        } catch (java.sql.SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * current, getCurrent, get and getContext all read the same volatile field.
     */
    static PageContext current() {
        return State.current;
    }

    static PageContext getCurrent() {
        return State.current;
    }

    static PageContext get() {
        return State.current;
    }

    static PageContext getContext() {
        return State.current;
    }

    static PageContext[] getViews() {
        return State.views;
    }

    static Object getCache() {
        return State.cache;
    }

    static Object getFlags() {
        return State.flags;
    }

    static Object getInstances() {
        return State.instances;
    }

    static Object getTag() {
        return State.tag;
    }

    static Object requiredLicenses() {
        return State.licenses;
    }

    static String getState() {
        return State.state;
    }

    static void setState(String value) {
        State.state = value;
    }

    static String getFlag() {
        return State.flag;
    }

    static void setFlag(String value) {
        State.flag = value;
    }

    static String getLabel() {
        return State.label;
    }

    static void setLabel(String value) {
        State.label = value;
    }

    static String getToken() {
        return State.token;
    }

    static void setToken(String value) {
        State.token = value;
    }

    static String getCurrentKey() {
        return State.currentKey;
    }

    static void setCurrentKey(String value) {
        State.currentKey = value;
    }

    /**
     * Keeps the last value in State.message and also logs it at FINE.
     */
    static void setMessage(String value) {
        State.message = value;
        State.LOG.fine(value);
    }

    static void setText(String value) {
        State.text = value;
        State.LOG.fine(value);
    }

    /**
     * log, logMessage, print, show, message, addMessage, showMessage, showNotice, post and report
     * all log at INFO and keep nothing.
     */
    static void log(String text) {
        State.LOG.info(text);
    }

    static void logMessage(String text) {
        State.LOG.info(text);
    }

    static void print(String text) {
        State.LOG.info(text);
    }

    static void show(String text) {
        State.LOG.info(text);
    }

    static void message(String text) {
        State.LOG.info(text);
    }

    static void addMessage(String text) {
        State.LOG.info(text);
    }

    static void showMessage(String text) {
        State.LOG.info(text);
    }

    static void showNotice(String text) {
        State.LOG.info(text);
    }

    static void post(String text) {
        State.LOG.info(text);
    }

    static void report(String text) {
        State.LOG.info(text);
    }

    /**
     * record, register, mark and debug log at FINE, and trace logs at FINEST.
     */
    static void record(String text) {
        State.LOG.fine(text);
    }

    static void register(String text) {
        State.LOG.fine(text);
    }

    static void mark(String text) {
        State.LOG.fine(text);
    }

    static void debug(String text) {
        State.LOG.fine(text);
    }

    static void trace(String text) {
        State.LOG.finest(text);
    }

    /**
     * warn and showWarning log at WARNING, and fail logs at SEVERE.
     */
    static void warn(String text) {
        State.LOG.warning(text);
    }

    static void showWarning(String text) {
        State.LOG.warning(text);
    }

    static void fail(String text) {
        State.LOG.log(Level.SEVERE, text);
    }

    /** The static state behind the members above. */
    final class State {
        static final Logger LOG = Logger.getLogger(PageContext.class.getName());
        static volatile PageContext current;
        static volatile PageContext[] views;
        static volatile Object cache;
        static volatile Object flags;
        static volatile Object instances;
        static volatile Object tag;
        static volatile Object licenses;
        static volatile String state;
        static volatile String flag;
        static volatile String label;
        static volatile String token;
        static volatile String currentKey;
        static volatile String message;
        static volatile String text;

        private State() {
        }
    }
}
