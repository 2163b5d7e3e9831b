package com.lorlator.appl.mail;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/** Who an e-mail template is sent to; each role has the name of its form field. */
public enum RecipientRole {
    APPRAISER, APPROVER, COURSE_INSTRUCTORS, DIRECT_APPRAISER, EXTERNAL_EMAILS, HR_MANAGER, ORG_APPROVER, PARTICIPANT, SPECIFIC_USER, SUPER_APPRAISER, SYSTEM_ADMINISTRATOR, SYSTEM_APPROVER;

    /** The form field of the role: "recipient" and the role name in camel case, e.g. recipientSpecificUser. */
    public String getFieldName() {
        // For example, SPECIFIC_USER gives recipientSpecificUser and HR_MANAGER gives
        // recipientHrManager. Renaming a constant renames its form field.
        StringBuilder name = new StringBuilder("recipient");
        for (String word : name().split("_")) {
            name.append(word.charAt(0)).append(word.substring(1).toLowerCase(Locale.ROOT));
        }
        return name.toString();
    }

    /** How the notification is sent to this role. */
    public String getValue(SignerInfo signer) {
        // Null when the signer has no mode for the role.
        return signer.getRecipientMode(this);
    }

    public String getLabel(ResourceBundle bundle) {
        try {
            return bundle.getString("recipient.role." + name());
        } catch (MissingResourceException e) {
            // Falls back to the constant name: ORG_APPROVER gives "Org approver".
            String words = name().replace('_', ' ').toLowerCase(Locale.ROOT);
            return Character.toUpperCase(words.charAt(0)) + words.substring(1);
        }
    }
}
