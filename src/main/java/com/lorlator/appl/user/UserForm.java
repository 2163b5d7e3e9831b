/*
 * Holds one posted user form: request context, connection, session, the user being changed and his
 * earlier state, the mode, the bundle and locale, the raw request parameters, and the errors found
 * so far. Getters read posted values by fixed parameter names. Field code records problems through
 * addError, and callers test hasErrors or read getErrors afterwards. Only the error map changes
 * after construction.
 */
package com.lorlator.appl.user;

import com.lorlator.appl.user.attributes.FieldId;
import com.lorlator.core.ContextManager;
import com.lorlator.core.UserSession;

import java.sql.Connection;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import com.google.common.base.Function;

/**
 * The user form as posted: the user being changed (and as he was), the posted values, and the
 * errors found in them by field.
 */
public class UserForm {
    /** What the form is used for. */
    public enum Mode {
        VIEW,
        EDIT,
        CREATE
    }

    private final ContextManager contextManager;
    private final Connection connection;
    private final UserSession userSession;
    private final User2 user;
    private final User2 oldUser;
    private final Mode mode;
    private final ResourceBundle bundle;
    private final Locale locale;
    private final Map<String, String> parameters;
    /**
     * Insertion order keeps errors in the order fields reported them; a second error for the same
     * field replaces the first one.
     */
    private final Map<FieldId, String> errors = new LinkedHashMap<>();

    public UserForm(ContextManager contextManager, Connection connection, UserSession userSession, User2 user, User2 oldUser,
            Mode mode, ResourceBundle bundle, Locale locale, Map<String, String> parameters) {
        this.contextManager = contextManager;
        this.connection = connection;
        this.userSession = userSession;
        this.user = user;
        this.oldUser = oldUser;
        this.mode = mode;
        this.bundle = bundle;
        this.locale = locale;
        this.parameters = parameters;
    }

    public ContextManager getContextManager() {
        return contextManager;
    }

    public Connection getConnection() {
        return connection;
    }

    public UserSession getUserSession() {
        return userSession;
    }

    public User2 getUser() {
        return user;
    }

    public User2 getOldUser() {
        return oldUser;
    }

    public Mode getMode() {
        return mode;
    }

    public ResourceBundle getBundle() {
        return bundle;
    }

    public Locale getLocale() {
        return locale;
    }

    /**
     * A missing parameter reads as the empty string, so the getters that go through here never
     * return null.
     */
    private String parameter(String name) {
        String v = parameters.get(name);
        return v == null ? "" : v;
    }

    public String getAddressLine1() {
        return parameter("address1");
    }

    public String getAddressLine2() {
        return parameter("address2");
    }

    public String getAlternativeMail() {
        return parameter("alternativeMail");
    }

    public String getVol() {
        return parameter("vol");
    }

    public String getAcid() {
        return parameter("acid");
    }

    /** The posted value of a user data field (1 ...). */
    public String getDataValue(int index) {
        // Index 3 reads parameter "data3"; the index is not range-checked, and an unknown one
        // simply yields "".
        return parameter("data" + index);
    }

    /** The posted value of each user attribute, by attribute number. */
    public Function<Integer, String> getAttributeDecoder() {
        // Unlike the other getters this does not go through parameter, so a missing attribute
        // gives null rather than ""; the map is read each time the function is applied.
        return index -> parameters.get("attribute" + index);
    }

    public ProfileSelectionStatus getProfileSelectionStatus() {
        String v = parameters.get("profileSelection");
        // Missing or empty input counts as no choice.
        if (v == null || v.isEmpty()) {
            return ProfileSelectionStatus.NONE_CHOSEN_OR_ERROR;
        }
        try {
            // valueOf needs the exact constant name, case included, so any other text also falls
            // back to NONE_CHOSEN_OR_ERROR.
            return ProfileSelectionStatus.valueOf(v);
        } catch (IllegalArgumentException e) {
            return ProfileSelectionStatus.NONE_CHOSEN_OR_ERROR;
        }
    }

    public void addError(FieldId field, String message) {
        errors.put(field, message);
    }

    public Map<FieldId, String> getErrors() {
        // The live map, not a copy: changes made through it show up in hasErrors.
        return errors;
    }

    public boolean hasErrors() {
        return !errors.isEmpty();
    }
}
