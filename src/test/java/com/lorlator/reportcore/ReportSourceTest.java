/*
 * Checks that listReports keeps only the names that have a configurator, in the given order and
 * case: R604, r603 and R602.
 */
package com.lorlator.reportcore;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class ReportSourceTest {

  @Test
  void listsTheKnownReportsThatHaveAConfigurator() {
    assertEquals(List.of("R604", "r603", "R602"),
        new ReportSource(null, List.of("R604", "R116", "r603", "R602", "R9x")).listReports(null));
  }
}
