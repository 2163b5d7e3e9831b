package com.lorlator.util;

import com.lorlator.transaction.TransactionContext;

import javax.servlet.http.HttpServletRequest;

/** Puts a transaction run into one line for the transcript: method, path and query of its request. */
public final class TransactionDescriber {
    private TransactionDescriber() {
    }

    public static String describe(TransactionContext context) {
        HttpServletRequest request = context.getRequest();
        // A transaction run without a request gives an empty line.
        if (request == null) {
            return "";
        }
        StringBuilder line = new StringBuilder();
        line.append(request.getMethod()).append(' ').append(request.getRequestURI());
        // "?" is added only when there is a query, so "GET /a" stays bare. The query is written as
        // received, still URL-encoded.
        if (request.getQueryString() != null) {
            line.append('?').append(request.getQueryString());
        }
        return line.toString();
    }
}
