package com.lorlator.appl.m;

/** One attribute shown with an awarded certificate: its label key and value, and the key and value of its detail. */
public class AttributeDescriptor {
    private final String nameKey;
    private final String value;
    private final String detailKey;
    private final String detailValue;

    /**
     * All four values are kept as given. None is checked, and null is accepted.
     */
    public AttributeDescriptor(String nameKey, String value, String detailKey, String detailValue) {
        this.nameKey = nameKey;
        this.value = value;
        this.detailKey = detailKey;
        this.detailValue = detailValue;
    }

    public String nameKey() { return nameKey; }
    public String value() { return value; }
    public String detailKey() { return detailKey; }
    public String detailValue() { return detailValue; }
}
