package com.lorlator.appl.esignature;

import java.sql.Timestamp;

/** The electronic signature of a change: who made it, when, why, and under which legal name. */
public interface ESignature {
    /**
     * ESignatureContext.applySignature sets all four fields of an implementation together.
     */
    String getLastUpdatedByUid();

    Timestamp getLastUpdatedDate();

    String getUpdateMeaning();

    String getUpdaterLegalName();

    void setLastUpdatedByUid(String uid);

    void setLastUpdatedDate(Timestamp date);

    void setUpdateMeaning(String meaning);

    void setUpdaterLegalName(String legalName);
}
