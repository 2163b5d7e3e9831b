package com.lorlator.appl.esignature;

/** Gives the signature the work of a request is done under. */
public interface ESignatureProvider {
    /**
     * ESignatures.verify compares the last updater of such a context with the user.
     */
    ESignatureContext getContext();
}
