package com.lorlator.appl.esignature;

import java.util.Locale;

/** How an organisation asks for signatures: as the organisation above it does, or on its own. */
public enum ESignatureMode {
    INHERIT,
    OWN;

    /**
     * INHERIT gives "inherit"; Locale.ROOT keeps the result the same under any default locale.
     */
    public String getValue() {
        return name().toLowerCase(Locale.ROOT);
    }
}
