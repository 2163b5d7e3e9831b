package com.lorlator.io;

import com.lorlator.net.Response2;

import java.io.IOException;

/** Opens a stream exchange with a remote endpoint: sends the request, returns the response. */
public interface ConnectionFactoryApi {
  Response2 open(Request2 request) throws IOException;

  /** A new state object for a connection (implementations offer one of the two names). */
  default Object newBuilder() {
    return createState();
  }

  default Object createState() {
    return newBuilder();
  }
}
