package com.lorlator.connection;

/**
 * The state of a connection to a remote source, as handed out by the connection factories.
 */
public class ConnectionState {
}
