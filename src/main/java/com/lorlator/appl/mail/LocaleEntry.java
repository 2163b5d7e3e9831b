package com.lorlator.appl.mail;

/** A language an e-mail template is written in: its label and locale id; listed as a query option. */
public class LocaleEntry extends com.lorlator.appl.query.QueryOption {
    /**
     * localeId is the key SignerInfo stores templates under.
     */
    public String label;
    public int localeId;
}
