package com.lorlator.dao.appl.assignment;

import com.google.common.base.Optional;
import com.google.common.collect.ListMultimap;
import com.lorlator.appl.manager.CompetencyDrillDownData;
import com.lorlator.appl.user.User2;
import com.lorlator.context.user.UserContext;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.appl.manager.CompetencyDrillDownDao;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.List;
import java.util.Set;

/** Loads the competency assignments of users with their status on a date. */
public class AssignmentLoader {
  private final ContextManager contextManager;
  private final Connection connection;
  private final UserContext userContext;

  public AssignmentLoader(ContextManager contextManager, Connection connection, UserContext userContext) {
    this.contextManager = contextManager;
    this.connection = connection;
    this.userContext = userContext;
  }

  /** The assignments of the users to the competencies of the codes (absent: all), by user id. */
  public ListMultimap<String, CompetencyDrillDownData> load(List<User2> users, Optional<Set<String>> competencyCodes,
      Timestamp forDate) {
    // A new DAO is built for each call from this loader's context, connection and user context.
    // The codes are matched on "code", and absent codes are passed as null.
    return new CompetencyDrillDownDao(contextManager, connection, userContext)
        .load(users, "code", competencyCodes.orNull(), forDate);
  }
}
