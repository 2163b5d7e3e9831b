/*
 * Runs one WebEx session synchronization as a connection task: perform passes the stored handler,
 * the given connection and the request, cast to Requests, to the handler's static handleRequests.
 */
package com.lorlator.custom.virtualclassroom.session;

import com.lorlator.hierarchy.ConnectionTask;
import com.netdimensions._2016._04.webexvirtualclassroom.Requests;

import java.sql.Connection;

/** Runs the session requests of a WebEx synchronization with one connection. */
final class WebExSessionSyncTask implements ConnectionTask<Void> {
  private final WebExSessionSyncHandler handler;
  private final Object request;

  WebExSessionSyncTask(WebExSessionSyncHandler handler, Object request) {
    this.handler = handler;
    this.request = request;
  }

  @Override
  public Void perform(Connection connection) {
    // The request is held as Object, so one of any other type fails here with ClassCastException.
    WebExSessionSyncHandler.handleRequests(handler, connection, (Requests) request);
    return null;
  }
}
