package com.lorlator.appl.certification;

/**
 * How a certificate is renewed, with the value stored for it and the key of its label.
 */
public enum RenewalOption {
    /**
     * The one-letter value is what gets stored, so it must stay unchanged and unique among the
     * constants.
     */
    NONE("N", "certificate.renewal.none"),
    BEFORE_EXPIRY("B", "certificate.renewal.beforeExpiry"),
    AFTER_EXPIRY("A", "certificate.renewal.afterExpiry");

    private final String value;
    private final String labelKey;

    RenewalOption(String value, String labelKey) {
        this.value = value;
        this.labelKey = labelKey;
    }

    public String getValue() {
        return value;
    }

    public String getLabelKey() {
        return labelKey;
    }
}
