package com.lorlator.appl.report.wizard;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Works out the SQL parts of a wizard report.
 */
public class SQLGenerator {

  /** The tables of the report's columns, sort columns and criteria, in order of first use. */
  public List<ReportTable> getTables(ReportWizardDAO report) {
    Set<ReportTable> tables = new LinkedHashSet<>();
    for (ReportColumn c : report.getColumns()) {
      addTable(tables, c);
    }
    for (ReportColumn c : report.getSortColumns()) {
      addTable(tables, c);
    }
    for (ReportCriteriaValue v : report.getCriteriaValues()) {
      addTable(tables, v.getColumn());
    }
    return new ArrayList<>(tables);
  }

  private static void addTable(Set<ReportTable> tables, ReportColumn column) {
    if (column != null && column.getTable() != null) {
      tables.add(column.getTable());
    }
  }
}
