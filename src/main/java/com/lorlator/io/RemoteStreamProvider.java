/*
 * Opens remote streams by wrapping each incoming request in a StreamRequest and executing it
 * through the stored Manager. The path, credentials and enabled flag given at construction, plus a
 * parameter decoded when the class loads, go into every StreamRequest. The Manager's
 * requiredLicenses supply the signature context, and the response field of the result is returned.
 * newBuilder hands out a fresh ConnectionState on each call.
 */
package com.lorlator.io;

import com.lorlator.appl.esignature.ESignatureContext;
import com.lorlator.appl.filter.Credentials;
import com.lorlator.core.ContextManager;
import com.lorlator.net.Response2;
import com.lorlator.connection.ConnectionState;
import com.lorlator.core.Manager;
import com.lorlator.remote.request.RequestOptions;
import com.lorlator.command.stream.StreamRequest;

import java.io.IOException;

public class RemoteStreamProvider implements ConnectionFactoryApi {
    private static final String REQUEST_PARAMETER;
    private Manager provider;
    private String path;
    private Credentials options;
    boolean enabled;

    // the value is decoded when the class is initialised
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 154;
                    break;
                case 1:
                    mask = 226;
                    break;
                case 2:
                    mask = 101;
                    break;
                case 3:
                    mask = 173;
                    break;
                case 4:
                    mask = 202;
                    break;
                case 5:
                    mask = 20;
                    break;
                default:
                    mask = 165;
                    break;
            }
            // Decoded by XORing each character with 195 XOR a mask picked by its index modulo 7.
            chars[index] = (char) (chars[index] ^ (195 ^ mask));
            index++;
        } while (index < chars.length);
        REQUEST_PARAMETER = new String(chars).intern();
    }

    public RemoteStreamProvider(ContextManager contextManager
                            , Manager provider
                            , String path
                            , Credentials options
                            , boolean enabled) {
        this.provider = provider;
        this.path = path;
        this.options = options;
        this.enabled = enabled;
    }

    @Override
    public Response2 open(Request2 request) throws IOException {
        // Each call builds a new RequestOptions, so no request options carry over from one open to
        // the next.
        StreamRequest streamRequest = new StreamRequest(request, REQUEST_PARAMETER, path, new RequestOptions(), null, null, options, enabled);
        // ESignatureContext is rebuilt on each call from the Manager's current requiredLicenses,
        // so changes to that field affect later opens.
        return this.provider.execute(streamRequest, ESignatureContext.create(this.provider.requiredLicenses)).response;
    }

    @Override
    public ConnectionState newBuilder() {
        return new ConnectionState();
    }
}
