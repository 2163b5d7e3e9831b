/*
 * Holds one row of the payment table as a mutable bean; Lombok's @Data generates its accessors,
 * equals, hashCode and toString.
 */
package com.lorlator.payment;

import lombok.Data;

import java.math.BigDecimal;
import java.sql.Timestamp;

/**
 * A payment made for an enrollment.
 */
@Data
public class Payment {

  private long id;

  private String userId;

  private String courseId;

  private BigDecimal amount;

  private String currency;

  private String status;

  private Timestamp paymentDate;
}
