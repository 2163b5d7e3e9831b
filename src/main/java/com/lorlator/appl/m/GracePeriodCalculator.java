package com.lorlator.appl.m;

import com.lorlator.appl.certification.CertificateBean;
import com.lorlator.util.CalendarFactory;

public class GracePeriodCalculator {
  public static Object end(Object a, CertificateBean b, CalendarFactory c) {
    throw new UnsupportedOperationException("GracePeriodCalculator.end is not implemented");
  }
  public static Object start(Object a, CertificateBean b, CalendarFactory c) {
    throw new UnsupportedOperationException("GracePeriodCalculator.start is not implemented");
  }
}
