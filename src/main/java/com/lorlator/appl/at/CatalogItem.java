package com.lorlator.appl.at;

import com.lorlator.appl.o.LocaleOptionList;
import com.lorlator.util.CalendarFactory;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * An item of the catalog that can be ordered: its unit price and tax, its price before
 * discounts, the tariff (currency) it is priced in and how many days a purchase stays active.
 */
public class CatalogItem {
    private final String code;
    private final BigDecimal price;
    private final BigDecimal tax;
    private final BigDecimal originalAmount;
    private final LocaleOptionList tariff;
    /** Days a purchase stays active; null when it does not expire. */
    private final Integer activeDays;

    public CatalogItem(String code, BigDecimal price, BigDecimal tax, BigDecimal originalAmount,
            LocaleOptionList tariff, Integer activeDays) {
        this.code = code;
        this.price = price;
        this.tax = tax;
        this.originalAmount = originalAmount;
        this.tariff = tariff;
        this.activeDays = activeDays;
    }

    public String getCode() {
        return code;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public BigDecimal getTax() {
        return tax;
    }

    /** The amount charged for one unit: price and tax. */
    public BigDecimal getAmount() {
        // Price and tax must both be set. For example, 10.00 plus 1.90 gives 11.90, at the larger
        // of the two scales.
        return price.add(tax);
    }

    /** The amount of one unit before discounts. */
    public BigDecimal getOriginalAmount() {
        return originalAmount;
    }

    public LocaleOptionList getTariff() {
        return tariff;
    }

    /** Until when a purchase made at the given time stays active; null when it does not expire. */
    public Timestamp computeActiveUntil(Timestamp purchased, CalendarFactory clock) {
        // This is checked before the purchase time is read, so a null time is allowed for items
        // that do not expire.
        if (activeDays == null) {
            return null;
        }
        Calendar calendar = clock.get();
        calendar.setTimeInMillis(purchased.getTime());
        // Adding days keeps the time of day and rolls over month ends in the clock's time zone:
        // day 30 of a 31-day month plus 5 lands on day 4 of the next.
        calendar.add(Calendar.DAY_OF_MONTH, activeDays);
        return new Timestamp(calendar.getTimeInMillis());
    }
}
