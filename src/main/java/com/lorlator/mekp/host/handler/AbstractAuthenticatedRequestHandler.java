package com.lorlator.mekp.host.handler;

import com.lorlator.core.ContextManager;
import com.lorlator.mekp.common.configuration.MekpContext;
import com.lorlator.mekp.common.messages.MekpRequest;
import com.lorlator.mekp.common.messages.MekpResponseCode;
import com.lorlator.mekp.common.messages.ResponseMessage;

import java.sql.Connection;
import java.util.HashSet;
import java.util.ResourceBundle;
import java.util.Set;

/**
 * A handler of synchronization requests from a client that has to be known: a request without a
 * client id is answered with a failure; others are processed by the subclass. The features of a
 * request are those both the host and the client offer.
 */
public abstract class AbstractAuthenticatedRequestHandler {
    protected final Connection connection;
    protected final ContextManager menuFeatures;
    protected final Set<String> availableFeatures;
    protected final ResourceBundle messageBundle;
    protected final boolean encode;

    protected AbstractAuthenticatedRequestHandler(Connection connection, MekpContext context, ResourceBundle messageBundle,
            boolean encode) {
        this.connection = connection;
        this.menuFeatures = context.getContextManager();
        // A private copy, because handle narrows this set in place.
        this.availableFeatures = new HashSet<>(context.getAvailableFeatures());
        this.messageBundle = messageBundle;
        this.encode = encode;
    }

    /** Answers the request of a client in the session. */
    public ResponseMessage handle(MekpRequest request, ContextManager session) {
        // A request with a null or empty client id gets a failure and never reaches
        // processRequest.
        if (request.getClientId() == null || request.getClientId().isEmpty()) {
            ResponseMessage refused = new ResponseMessage();
            refused.setResponseCode(MekpResponseCode.FAILURE);
            return refused;
        }
        // Keeps only the features the client also offers, then drops the ones it restricts. Host
        // {a, b, c}, client {b, c, d} and restricted {c} leave {b}. The set stays narrowed for any
        // later request on the same handler.
        availableFeatures.retainAll(request.getAvailableFeatures());
        availableFeatures.removeAll(request.getRestrictedFeatures());
        return processRequest(request, session);
    }

    protected abstract ResponseMessage processRequest(MekpRequest request, ContextManager session);
}
