package com.lorlator.io;

import com.lorlator.net.Response2;

import java.io.IOException;

/** Opens a stream exchange with a remote endpoint: sends the request, returns the response. */
public interface ConnectionFactoryApi {
	default Response2 open(Request2 request) throws IOException {
		return run(request);
	}

	/** Sends the request (implementations offer open or run). */
	default Response2 run(Request2 request) throws IOException {
		return open(request);
	}

	/** A new state object for a group of connections. */
	default Object createGroup() {
		return createState();
	}

	/** A new state object for a connection (implementations offer one of the two names). */
	default Object newBuilder() {
		return createState();
	}

	default Object createState() {
		return newBuilder();
	}
}
