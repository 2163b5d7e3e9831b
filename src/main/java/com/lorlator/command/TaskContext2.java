package com.lorlator.command;

import com.google.common.base.Optional;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.appl.user.User2;

import java.util.Locale;
import java.util.Map;

/**
 * The context a command runs in: the acting user, the locale and the request parameters.
 */
public interface TaskContext2 {

  User2 getUser();

  Locale getLocale();

  Map<String, String[]> getParameters();

  /**
   * Guava Optional, not java.util.Optional; test it with isPresent, not a null check.
   */
  Optional<PermittedObjectPool> getPermittedObjectPool();
}
