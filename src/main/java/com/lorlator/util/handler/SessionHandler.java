package com.lorlator.util.handler;

/** Something registered with a user session under a name, to act on the session's requests. */
public interface SessionHandler {
}
