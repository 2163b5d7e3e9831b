package com.lorlator.appl.esignature;

/** The signature mode an organisation is set to, or its own setting value. */
public class ESignatureSettings {
    /**
     * Kept as text, so it can hold an ESignatureMode value such as "inherit" or another setting
     * value.
     */
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
