package com.lorlator.appl;

/**
 * A sum of money in a currency unit.
 */
public class Amount {

  public final double amount;
  private final String unit;

  public Amount(double amount, String unit) {
    this.amount = amount;
    this.unit = unit;
  }

  /** The price this amount stands for. */
  public Amount getPrice() {
    return this;
  }

  /** The charged amount with its unit, as detail lines show it. */
  public Amount getDetails() {
    return this;
  }

  public String getUnit() {
    return unit;
  }
}
