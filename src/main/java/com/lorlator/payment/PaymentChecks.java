/*
 * Reads payment rows through plain JDBC on a connection the caller supplies, which this code never
 * closes. The list query builds its WHERE clause from whichever filters are set and binds values
 * in the order they were appended. It then drops rows whose user the pool does not show. SQL
 * errors come out as unchecked IllegalStateException.
 */
package com.lorlator.payment;

import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.model.ObjectType;
import com.lorlator.util.DateRange;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Queries the payments of the payment table.
 */
public class PaymentChecks {

  /**
   * These are the columns a result may be ordered by; the first, payment_date, is used when the
   * requested sort is null or not listed.
   */
  private static final List<String> SORT_COLUMNS =
      Arrays.asList("payment_date", "user_id", "course_id", "amount", PaymentConstants.CURRENCY, "status");

  private final Connection conn;

  private final String userId;

  /**
   * @param userId restricts the payments to those of this user; null for all users.
   */
  public PaymentChecks(Connection conn, String userId) {
    this.conn = conn;
    this.userId = userId;
  }

  /** Whether the user has a payment for the course that is still pending. */
  public static boolean hasPendingPayment(Connection conn, String courseId, String userId) {
    // SELECT 1 only tests whether a row exists, so the result is true for one pending payment or
    // several.
    String sql = "SELECT 1 FROM " + PaymentConstants.TABLE + " WHERE course_id = ? AND user_id = ? AND status = ?";
    try (PreparedStatement ps = conn.prepareStatement(sql)) {
      ps.setString(1, courseId);
      ps.setString(2, userId);
      ps.setString(3, PaymentConstants.STATUS_PENDING);
      try (ResultSet rs = ps.executeQuery()) {
        return rs.next();
      }
    } catch (SQLException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * Finds the payments whose course id contains the text filter and whose date lies in the range,
   * sorted by the given column, keeping those of users visible in the pool.
   */
  public List<Payment> findPayments(String sort, String filter, DateRange<Timestamp> range, boolean ascending,
      PermittedObjectPool pool) {
    // The always-true 1 = 1 lets each optional condition below be appended as " AND ..." without
    // checking whether it comes first.
    StringBuilder sql = new StringBuilder("SELECT id, user_id, course_id, amount, ")
        .append(PaymentConstants.CURRENCY).append(", status, payment_date FROM ").append(PaymentConstants.TABLE)
        .append(" WHERE 1 = 1");
    // Parameters are set by position, so values stay in the same order as their placeholders.
    List<Object> args = new ArrayList<>();
    if (userId != null) {
      sql.append(" AND user_id = ?");
      args.add(userId);
    }
    if (filter != null && !filter.isEmpty()) {
      sql.append(" AND course_id LIKE ?");
      // Matches the filter anywhere in the course id; for example, "JAV" becomes "%JAV%".
      args.add("%" + filter + "%");
    }
    if (range != null && range.getStart() != null) {
      sql.append(" AND payment_date >= ?");
      args.add(range.getStart());
    }
    if (range != null && range.getEnd() != null) {
      sql.append(" AND payment_date <= ?");
      args.add(range.getEnd());
    }
    // Only a listed name reaches ORDER BY. For example, sort "amount" with ascending false gives
    // "ORDER BY amount DESC", and sort "foo" gives "ORDER BY payment_date DESC".
    String column = sort != null && SORT_COLUMNS.contains(sort) ? sort : SORT_COLUMNS.get(0);
    sql.append(" ORDER BY ").append(column).append(ascending ? " ASC" : " DESC");
    List<Payment> payments = new ArrayList<>();
    try (PreparedStatement ps = conn.prepareStatement(sql.toString())) {
      for (int i = 0; i < args.size(); i++) {
        ps.setObject(i + 1, args.get(i));
      }
      try (ResultSet rs = ps.executeQuery()) {
        while (rs.next()) {
          Payment p = new Payment();
          p.setId(rs.getLong(1));
          p.setUserId(rs.getString(2));
          p.setCourseId(rs.getString(3));
          p.setAmount(rs.getBigDecimal(4));
          p.setCurrency(rs.getString(5));
          p.setStatus(rs.getString(6));
          p.setPaymentDate(rs.getTimestamp(7));
          // A null pool keeps every row.
          if (pool == null || pool.check(ObjectType.VISIBLE_USER, p.getUserId())) {
            payments.add(p);
          }
        }
      }
    } catch (SQLException e) {
      throw new IllegalStateException(e);
    }
    return payments;
  }
}
