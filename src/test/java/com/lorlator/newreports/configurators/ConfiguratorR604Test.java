/*
 * Checks the options that R604 builds: their names in order, and that update keeps values only for
 * offered options.
 */
package com.lorlator.newreports.configurators;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lorlator.newreports.ReportOptions;
import com.lorlator.newreports.ReportOptionsKey;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

class ConfiguratorR604Test {

  @Test
  void optionsOfferTheCertificationGroupsAndTakeOnlyOfferedValues() {
    ReportOptions options = new ConfiguratorR604().buildOptions();
    assertEquals(List.of("USERS", "CERTIFICATION_GROUPS", "DATE_RANGE", "INCLUDE_EXPIRED", "INCLUDE_INACTIVE"),
        options.getNames());

    // CERTIFICATIONS is not among the built options, so its value 7 is ignored and its set stays
    // empty; the blank entry among the groups is dropped too.
    options.update(Map.of("CERTIFICATION_GROUPS", new String[] {"g1", " ", "g2"}, "CERTIFICATIONS",
        new String[] {"7"}));

    assertEquals(Set.of("g1", "g2"), options.getValues(ReportOptionsKey.CERTIFICATION_GROUPS));
    assertEquals(Set.of(), options.getValues(ReportOptionsKey.CERTIFICATIONS));
  }
}
