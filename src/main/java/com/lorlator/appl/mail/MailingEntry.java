/*
 * Holds a key and its text-resource label, read through the getters.
 */
package com.lorlator.appl.mail;

public class MailingEntry {
    private String key;
    private com.lorlator.appl.text.TextResource label;
    public String getKey() { return key; }
    public com.lorlator.appl.text.TextResource getLabel() { return label; }
}
