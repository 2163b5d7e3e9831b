package com.lorlator.remote.client;

/** A connection to the remote server that hosts the content of a learning session. */
public class RemoteConnection {
}
