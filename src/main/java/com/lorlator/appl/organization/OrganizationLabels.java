package com.lorlator.appl.organization;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/** The labels of organisation levels; a label code is 100 plus the level (101 is level 1). */
public class OrganizationLabels {
    public static String getLabel(Locale locale, int code) {
        try {
            return ResourceBundle.getBundle("OrganizationLabels", locale).getString(String.valueOf(code));
        } catch (MissingResourceException e) {
            // Without a bundle or key the level is shown instead, so code 103 gives "Organization
            // level 3".
            return "Organization level " + (code - 100);
        }
    }
}
