package com.lorlator.persistence.access;

import com.lorlator.appl.permission.PermissionManager;
import com.lorlator.appl.report.wizard.ReportWizardDAO;

import java.sql.Connection;

/**
 * Stores a report definition only when the user of the permission manager may change it: removing
 * and saving need edit permission on the report; a new report is given to its owner.
 */
public final class PermissionedReportWriter {
  /** The permission level that allows changing a report (the edit level of PermissionManager). */
  private static final int EDIT = 2;

  private final ReportWizardDAO report;
  private final PermissionManager permissions;

  public PermissionedReportWriter(ReportWizardDAO report, PermissionManager permissions) {
    this.report = report;
    this.permissions = permissions;
  }

  public ReportWizardDAO getStorable() {
    return report;
  }

  /** Deletes the report and its permissions; PermissionException without edit permission. */
  public void remove(Connection connection) {
    // The check runs before anything is deleted, so a refusal leaves the report and its
    // permissions untouched.
    permissions.checkPermission(connection, report.getObjectId(), report.getObjectType(), EDIT);
    report.delete(connection);
    // Permissions go after the report, by the same id and type.
    PermissionManager.deletePermissions(connection, report.getObjectId(), report.getObjectType());
  }

  /** Saves the changed report as its owner; PermissionException without edit permission. */
  public void save(Connection connection) {
    permissions.checkPermission(connection, report.getObjectId(), report.getObjectType(), EDIT);
    // The report's owner, not the permission manager's user, is recorded as the one making the
    // change.
    report.update(connection, report.getOwner());
  }

  /** Inserts the new report and makes the user its owner. */
  public void create(Connection connection, String owner) {
    // No permission check here; the insert comes first, so the owner is granted on the id the
    // report has after inserting.
    report.insert(connection);
    PermissionManager.grantOwner(connection, report.getObjectId(), report.getObjectType(), owner);
  }
}
