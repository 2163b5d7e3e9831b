package com.lorlator.newreports;

import com.lorlator.appl.report.wizard.ReportWizardException;

import java.sql.SQLException;

/** Makes one report, writing it to its output formatter. */
public interface ReportGenerator {

  /**
   * Writes the whole report, from header to finish, through the formatter the generator was built
   * with.
   */
  void generate(ReportContext context) throws SQLException, ReportWizardException;
}
