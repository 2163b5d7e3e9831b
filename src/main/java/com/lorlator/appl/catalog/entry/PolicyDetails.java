package com.lorlator.appl.catalog.entry;

import java.io.Serializable;

/**
 * The details of an enrollment policy, kept apart from the policy row; a policy without stored
 * details gets empty ones under its code. The signers are the users who sign the enrolments the
 * policy approves, in their order.
 */
public class PolicyDetails implements Serializable {
    /**
     * The serial version is fixed, so renaming a field or changing its type breaks reading
     * instances serialized earlier.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The code is final, so the details stay tied to one policy. Each signer id is null until it
     * is set.
     */
    private final String policyCode;
    /**
     * Signers come in this order: primary, secondary, tertiary, then additional.
     */
    private String primarySignerId;
    private String secondarySignerId;
    private String tertiarySignerId;
    private String additionalSignerId;

    public PolicyDetails(String policyCode) {
        this.policyCode = policyCode;
    }

    public String getPolicyCode() {
        return policyCode;
    }

    public String getPrimarySignerId() {
        return primarySignerId;
    }

    public void setPrimarySignerId(String primarySignerId) {
        this.primarySignerId = primarySignerId;
    }

    public String getSecondarySignerId() {
        return secondarySignerId;
    }

    public void setSecondarySignerId(String secondarySignerId) {
        this.secondarySignerId = secondarySignerId;
    }

    public String getTertiarySignerId() {
        return tertiarySignerId;
    }

    public void setTertiarySignerId(String tertiarySignerId) {
        this.tertiarySignerId = tertiarySignerId;
    }

    public String getAdditionalSignerId() {
        return additionalSignerId;
    }

    public void setAdditionalSignerId(String additionalSignerId) {
        this.additionalSignerId = additionalSignerId;
    }
}
