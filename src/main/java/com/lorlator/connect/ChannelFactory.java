/*
 * Adapts the connection-factory interface to the manager. open wraps each incoming request in a
 * stream request that carries the endpoint, credentials, flag and settings given at construction.
 * It dispatches that request through the manager with the default e-signature context and returns
 * the response taken from the result. createState hands out a new ConnectionState on every call,
 * and the fields are set only in the constructor.
 */
package com.lorlator.connect;

import com.lorlator.appl.esignature.ESignatureContext;
import com.lorlator.appl.filter.Credentials;
import com.lorlator.core.json.model.Settings;
import com.lorlator.io.ConnectionFactoryApi;
import com.lorlator.io.Request2;
import com.lorlator.net.Response2;
import com.lorlator.connection.ConnectionState;
import com.lorlator.core.Manager;
import com.lorlator.command.stream.StreamOptions;
import com.lorlator.command.stream.StreamRequest;

import java.io.IOException;

public class ChannelFactory implements ConnectionFactoryApi {

    public ChannelFactory(final Manager dispatcher, final String name,
            final Credentials creds, final boolean compression,
            final Settings settings) {
        this.manager = dispatcher;
        this.endpoint = name;
        this.credentials = creds;
        this.secure = compression;
        this.config = settings;
    }

    @Override
    public Response2 open(final Request2 request) throws IOException {
        final StreamOptions ops = new StreamOptions(false, config);
        // The two null arguments sit between the options and the credentials, and the
        // constructor's compression flag, stored as secure, goes in last.
        final StreamRequest streamReq = new StreamRequest(
                request, keyName, endpoint, ops, null,
                null, credentials, secure);
        // Only the response field of the dispatch result is returned, and anything else the result
        // carries is dropped here.
        return manager.dispatch(streamReq,
                ESignatureContext.getDefault()).response;
    }

    @Override
    public ConnectionState createState() {
        return new ConnectionState();
    }

    private Manager manager;

    private String endpoint;

    private final Credentials credentials;

    private final boolean secure;

    private final Settings config;

    private static final String keyName = "".intern();
}
