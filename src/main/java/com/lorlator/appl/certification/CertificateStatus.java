package com.lorlator.appl.certification;

/**
 * Whether a certificate can be awarded.
 */
public enum CertificateStatus {
    /**
     * Unlike the other certificate enums, these carry no stored value or label key.
     */
    ACTIVE,
    INACTIVE
}
