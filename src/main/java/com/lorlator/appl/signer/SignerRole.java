package com.lorlator.appl.signer;

import com.lorlator.appl.user.User2;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/** A detail of a signer that a certificate can show with the signature. */
public enum SignerRole {
    NAME("name"),
    JOB_TITLE("jobTitle"),
    DEPARTMENT("department"),
    EMAIL("email");

    private final String value;

    SignerRole(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /** The signer's value of this detail; blank when the signer is no user or has none. */
    public String getValueFor(SignerInfo signer) {
        // A null signer gives blank for every detail.
        User2 user = signer == null ? null : signer.getUser();
        if (user == null) {
            // A signer that is no user still shows its display name under NAME; every other detail
            // is blank.
            return this == NAME && signer != null && signer.getDisplayName() != null ? signer.getDisplayName() : "";
        }
        String v;
        switch (this) {
            case NAME: v = user.getDisplayName(); break;
            case JOB_TITLE: v = user.getJobTitle(); break;
            case DEPARTMENT: v = user.getDepartment(); break;
            // EMAIL is handled by the default branch, as would any constant added later.
            default: v = user.getEmail(); break;
        }
        return v == null ? "" : v;
    }


    public String getDisplayName(ResourceBundle bundle) {
        try {
            // The key uses the value, for example "signer.role.jobTitle".
            return bundle.getString("signer.role." + value);
        } catch (MissingResourceException e) {
            // Without a bundle entry, the constant's name is shown instead: JOB_TITLE gives "Job
            // title".
            String n = name().replace('_', ' ').toLowerCase(Locale.ROOT);
            return Character.toUpperCase(n.charAt(0)) + n.substring(1);
        }
    }
}
