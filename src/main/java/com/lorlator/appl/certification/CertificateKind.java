package com.lorlator.appl.certification;

/**
 * The kinds of certificate, with the value stored for them and the key of their label.
 */
public enum CertificateKind {
    /**
     * The one-letter value is what gets stored, so it must stay unchanged and unique among the
     * constants.
     */
    CERTIFICATE("C", "certificate.kind.certificate"),
    LICENSE("L", "certificate.kind.license"),
    QUALIFICATION("Q", "certificate.kind.qualification");

    private final String value;
    private final String labelKey;

    CertificateKind(String value, String labelKey) {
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
