package com.lorlator.dao.jobprofile;

import com.lorlator.filter.ResultFilter;
import com.lorlator.hierarchy.QueryBuilder;

import java.util.Collection;

/** Restricts job profiles by a name pattern and, when given, by a set of ids. */
final class JobProfileFilter implements ResultFilter {
  private final Collection<Integer> ids;
  private final String name;

  JobProfileFilter(Collection<Integer> ids, String name) {
    this.ids = ids;
    this.name = name;
  }

  /** The query of the profiles this filter accepts. */
  public QueryBuilder toQuery() {
    return JobProfileDao.buildQuery(ids, name);
  }
}
