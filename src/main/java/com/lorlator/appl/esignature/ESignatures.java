package com.lorlator.appl.esignature;

import com.lorlator.appl.user.User2;

/** Checks on signatures. */
public final class ESignatures {
    private ESignatures() {
    }

    /** Fails unless the signature was given by the user. */
    public static void verify(ESignatureContext signature, User2 user) {
        // A missing signature or a missing user fails as well. The user's getId must equal the uid
        // that last updated the signature.
        if (signature == null || user == null || !user.getId().equals(signature.getLastUpdatedByUid())) {
            throw new IllegalStateException("The change is not signed by " + (user == null ? "the user" : user.getUserId()));
        }
    }
}
