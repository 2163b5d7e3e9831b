package com.lorlator.appl.m;

import com.lorlator.appl.certification.CertificateBean;
import com.lorlator.util.CalendarFactory;

public class GracePeriodCalculator {
  public static Object end(Object a, CertificateBean b, CalendarFactory c) { return null; }  // TODO Date gracePeriodEndDate = new Date(GracePeriodCalculator.end(info.expirationDate(), cert, calLoc).ge
  public static Object start(Object a, CertificateBean b, CalendarFactory c) { return null; }  // TODO Date gracePeriodStartDate = new Date(GracePeriodCalculator.start(info.expirationDate(), cert, calLoc
}
