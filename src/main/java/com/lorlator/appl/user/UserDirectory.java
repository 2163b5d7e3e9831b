package com.lorlator.appl.user;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/** Looks users up by id. */
public class UserDirectory {
  /** The users with the ids, by id; ids of no user are left out. */
  public Map<String, User2> loadNames(Connection connection, Collection<String> ids) {
    Map<String, User2> users = new LinkedHashMap<>();
    for (User2 user : User2.loadByIds(connection, new ArrayList<>(ids)).values()) {
      users.put(user.getUserId(), user);
    }
    return users;
  }
}
