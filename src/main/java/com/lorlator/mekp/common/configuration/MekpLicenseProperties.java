package com.lorlator.mekp.common.configuration;

import lombok.Getter;
import lombok.Setter;

/** The licence of an offline client as the host records it: its key and type. */
@Getter
@Setter
public class MekpLicenseProperties {
    /**
     * Both fields start null until set. Lombok generates their accessors.
     */
    private String licenseKey;
    private String licenseType;
}
