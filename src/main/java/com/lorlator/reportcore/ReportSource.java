package com.lorlator.reportcore;

import com.lorlator.core.ContextManager;
import com.lorlator.newreports.ReportConfigurator;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Where the standard reports come from: the database connection and the known report ids. */
public class ReportSource {
  private final Connection connection;
  private final Collection<String> reportIds;

  public ReportSource(Connection connection, Collection<String> reportIds) {
    this.connection = connection;
    // The ids are copied, so later changes to the caller's collection do not affect the list. A
    // null collection throws here.
    this.reportIds = new ArrayList<>(reportIds);
  }

  public static Connection connectionOf(ReportSource source) {
    return source.connection;
  }

  /** The ids of the standard reports that have a configurator applicable to the site. */
  public List<String> listReports(ContextManager contextManager) {
    List<String> result = new ArrayList<>();
    // The result keeps the order of the given ids. Ids without a configurator, or whose
    // configurator does not apply, are left out.
    for (String id : reportIds) {
      ReportConfigurator configurator = ReportConfigurator.forReport(id);
      if (configurator != null && configurator.isApplicable(contextManager)) {
        result.add(id);
      }
    }
    return result;
  }
}
