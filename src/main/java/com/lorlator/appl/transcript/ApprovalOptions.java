package com.lorlator.appl.transcript;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The units external training can be approved in; the code is stored with the record.
 */
public enum ApprovalOptions {
    /**
     * Codes are stored with records, so changing one leaves existing records with the old code.
     * Declaration order sets the order of getCodes and getLabels.
     */
    HOURS("H"),
    DAYS("D"),
    CREDITS("C"),
    UNITS("U");

    public static final ApprovalOptions defaultUnit = HOURS;

    public final String code;

    ApprovalOptions(String code) {
        this.code = code;
    }

    public static String[] getCodes() {
        ApprovalOptions[] all = values();
        String[] codes = new String[all.length];
        for (int i = 0; i < all.length; i++) {
            codes[i] = all[i].code;
        }
        return codes;
    }

    /** The labels of the units from the bundle (key transcript.unit.NAME), in the order of the codes. */
    public static String[] getLabels(ResourceBundle messages) {
        ApprovalOptions[] all = values();
        String[] labels = new String[all.length];
        for (int i = 0; i < all.length; i++) {
            try {
                labels[i] = messages.getString("transcript.unit." + all[i].name());
            } catch (MissingResourceException e) {
                labels[i] = all[i].name();
            }
        }
        return labels;
    }

    public static String[] codes() {
        return getCodes();
    }

    public static String[] labels(ResourceBundle messages) {
        return getLabels(messages);
    }
}
