package com.lorlator.appl.at;

import java.math.BigDecimal;
import java.sql.Timestamp;

import lombok.Builder;
import lombok.Getter;

/**
 * A line of an order: the item, its amount before and after discounts, and until when the
 * purchase stays active.
 */
@Getter
@Builder
public class OrderItem {
    /**
     * Lombok gives getters and a builder but no setters, so a line cannot change once built.
     */
    private final String code;
    private final BigDecimal amount;
    private final BigDecimal originalAmount;
    private final Timestamp activeUntil;
}
