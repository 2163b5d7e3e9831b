package com.lorlator.appl;

import com.lorlator.appl.esignature.ESignatureConfig;
import com.lorlator.appl.user.User2;
import com.lorlator.security.PasswordVerifier;
import com.lorlator.transaction.TransactionContext;

/**
 * The kinds of JSON response a transaction sends back, and the check of the signature a request that
 * answers with one of them carries.
 */
public class ContentTypes {
    /**
     * The strings are sent as the response kind, so clients match on these exact values.
     */
    public static final String STATUS_OK = "STATUS_OK";
    public static final String STATUS_ERROR = "STATUS_ERROR";
    public static final String ERROR = "ERROR";
    public static final String REDIRECT = "REDIRECT";

    private final TransactionContext context;

    public ContentTypes(TransactionContext context) {
        this.context = context;
    }

    /**
     * Whether the electronic signature given for the action (the signer's user name and password) is the one
     * of the user of the request.
     */
    public boolean verifySignature(String userName, String password, ESignatureConfig action) {
        final User2 user = context.getUserSession().getUser();
        // Any null among action, user, user name and password gives false before the password is
        // checked; the login id is compared ignoring case.
        return action != null && user != null && userName != null && password != null
                && userName.equalsIgnoreCase(user.getLoginId()) && PasswordVerifier.matches(password, user);
    }
}
