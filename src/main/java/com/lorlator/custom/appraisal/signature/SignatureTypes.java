package com.lorlator.custom.appraisal.signature;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/** The kind of signature an appraisal of a catalog entry asks for. */
public final class SignatureTypes {
  private SignatureTypes() {
  }

  /** The signature type configured for the catalog entry of the code, or null when none is. */
  public static String getSignatureType(Connection connection, String catalogCode) {
    try (PreparedStatement ps = connection.prepareStatement(
        "SELECT signature_type FROM appraisal_signature_type WHERE catalog_code = ?")) {
      ps.setString(1, catalogCode);
      try (ResultSet rs = ps.executeQuery()) {
        // Null both when no row matches and when the column is null. With several rows, only the
        // first one returned is read.
        return rs.next() ? rs.getString(1) : null;
      }
    } catch (SQLException e) {
      // SQL errors leave as unchecked exceptions.
      throw new IllegalStateException(e);
    }
  }
}
