package com.lorlator.appl.user;

import com.lorlator.core.ContextManager;
import com.lorlator.core.UserSession;

import java.sql.Connection;
import java.util.ResourceBundle;

/** The user data fields (1 to 8): their permission object type and their lookup lists. */
public class UserDataFields {
    /** The object type permissions on user data field are granted on. */
    public static String getObjectType(int index) {
        // The same object type is returned for every index.
        return com.lorlator.model.ObjectType.USER_ATTRIBUTE_EXTENSION.getCode();
    }
    /** Renders the list of values the data field with the index allows, the saved value selected. */
    public static void renderLookup(ContextManager context, Connection connection, String baseUrl, UserSession session,
            ResourceBundle bundle, StringBuilder out, String savedValue, int tabIndex, String namePrefix, int index,
            Object options, boolean readOnly) {
        // The options are appended straight to out, with the one equal to savedValue selected.
        com.lorlator.appl.user.attributes.UserAttributeFields.appendOptions(out, connection, index, true, savedValue, 0);
    }
}
