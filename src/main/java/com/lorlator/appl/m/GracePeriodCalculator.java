/*
 * Computes the grace window that follows a certificate's expiration. The start method truncates
 * the expiration to midnight in a calendar from the factory and moves one day on. The end method
 * adds the expiry count in days to that start and steps back one millisecond, so the window ends
 * just before the next midnight.
 */
package com.lorlator.appl.m;

import com.lorlator.appl.certification.CertificateBean;
import com.lorlator.util.CalendarFactory;

import java.sql.Timestamp;
import java.util.Calendar;

/**
 * The grace period of an expired certificate: it starts the day after the expiration date and lasts the
 * certificate's expiry count in days.
 */
public class GracePeriodCalculator {
    public static Timestamp start(Timestamp expirationDate, CertificateBean certificate, CalendarFactory calendars) {
        // A null expiration is rejected here, and end fails the same way because it calls start.
        if (expirationDate == null) throw new IllegalArgumentException("no expiration date");
        Calendar calendar = calendars.get();
        calendar.setTimeInMillis(expirationDate.getTime());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DATE, 1);
        return new Timestamp(calendar.getTimeInMillis());
    }

    public static Timestamp end(Timestamp expirationDate, CertificateBean certificate, CalendarFactory calendars) {
        Calendar calendar = calendars.get();
        calendar.setTimeInMillis(start(expirationDate, certificate, calendars).getTime());
        // A count below 1 counts as 1. For example, expiring 10 March at 15:30 with a count of 3
        // gives a start of 11 March 00:00 and an end of 13 March 23:59:59.999.
        calendar.add(Calendar.DATE, Math.max(certificate.getExpiryCount(), 1));
        calendar.add(Calendar.MILLISECOND, -1);
        return new Timestamp(calendar.getTimeInMillis());
    }
}
