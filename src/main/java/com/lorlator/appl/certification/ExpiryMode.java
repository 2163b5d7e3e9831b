package com.lorlator.appl.certification;

/**
 * When an awarded certificate expires, with the value stored for it and the key of its label.
 */
public enum ExpiryMode {
    /**
     * The one-letter value is what gets stored, so it must stay unchanged and unique among the
     * constants.
     */
    NEVER("N", "certificate.expiry.never"),
    FIXED_EXPIRE_DATE("F", "certificate.expiry.fixedDate"),
    VALID_PERIOD("P", "certificate.expiry.validPeriod");

    private final String value;
    private final String labelKey;

    ExpiryMode(String value, String labelKey) {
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
