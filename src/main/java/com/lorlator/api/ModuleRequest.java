package com.lorlator.api;

import com.google.common.base.Optional;

import java.net.URI;
import java.sql.Connection;

/**
 * A request of a module API action: the module asked for, the user asking (absent for anonymous
 * calls), the base URI links are resolved against and the connection the action reads with.
 */
public class ModuleRequest {

  public final String id;

  /**
   * Absent for anonymous calls; ApiBase.handle refuses these when the action requires a login.
   */
  public final Optional<String> username;

  public final URI baseUri;

  /**
   * The request only holds the connection; it never opens or closes it.
   */
  public final Connection connection;

  public ModuleRequest(String id, Optional<String> username, URI baseUri, Connection connection) {
    this.id = id;
    this.username = username;
    this.baseUri = baseUri;
    this.connection = connection;
  }
}
