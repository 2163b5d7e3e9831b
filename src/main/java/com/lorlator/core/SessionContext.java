package com.lorlator.core;

import com.lorlator.appl.user.User2;

/**
 * The session a piece of work is done in: who does it, and where new ids come from.
 */
public interface SessionContext {

  /** The user the work is done for. */
  User2 getUser();

  IdGenerator getIdGenerator();
}
