package com.lorlator.appl.login.handler;

import com.lorlator.transaction.TransactionContext;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

/**
 * Handles a sign-in request. Signing in is done by the authentication service in front of the
 * application (the authentication cookie); this handler only answers a direct sign-in request,
 * which it refuses.
 */
public class LoginRequestHandler {
    /** What a sign-in request is handed to. */
    public interface Processor {
        void process(LoginRequestHandler handler);
    }

    /** Refuses the request: the client is told to authenticate. */
    static final Processor REFUSE = handler -> {
        // Nothing is sent when there is no response or it is already committed, because sendError
        // on a committed response throws IllegalStateException.
        HttpServletResponse response = handler.context.getResponse();
        try {
            if (response != null && !response.isCommitted()) {
                response.sendError(HttpServletResponse.SC_UNAUTHORIZED);
            }
        } catch (IOException e) {
            // Process declares no checked exception, so an I/O error while sending is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    };

    private final TransactionContext context;
    private final Processor processor;

    public LoginRequestHandler(TransactionContext context) {
        this.context = context;
        // Every handler refuses. No constructor accepts another processor.
        this.processor = REFUSE;
    }

    public Processor getProcessor() { return processor; }
}
