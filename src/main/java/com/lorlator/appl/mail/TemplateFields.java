/*
 * Holds static arrays of template field keys and label keys, read through the getters.
 */
package com.lorlator.appl.mail;

public class TemplateFields {
    private static String[] keys;
    private static String[] labelKeys;
    public static String[] getKeys() { return keys; }
    public static String[] getLabelKeys() { return labelKeys; }
}
