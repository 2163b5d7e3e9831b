package com.lorlator.appl;

/**
 * A sum of money in a currency unit.
 */
public class Amount {

    /**
     * Held as a double, so sums are binary floating point.
     */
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

    /** The currency unit, or null. */
    public Unit getUnit() {
        // A new Unit on each call; getUnit never builds a Unit with a null code.
        return unit == null ? null : new Unit(unit);
    }

    /** The code of the currency unit. */
    public String getKey() {
        return unit;
    }

    /** A currency unit by its code. */
    public static final class Unit {
        private final String code;

        Unit(String code) {
            this.code = code;
        }

        /** The name of the currency, or its code when no currency has that code. */
        public String getLabel() {
            try {
                // Currency.getInstance throws IllegalArgumentException for a code that is not an
                // ISO 4217 currency; the name is in the default locale.
                return java.util.Currency.getInstance(code).getDisplayName();
            } catch (IllegalArgumentException e) {
                return code;
            }
        }

        @Override
        public String toString() {
            return code;
        }
    }
}
