package com.lorlator.newreports;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.lorlator.newreports.generators.GeneratorR602;
import com.lorlator.newreports.generators.GeneratorR603;

import org.junit.jupiter.api.Test;

class ReportConfiguratorTest {

  @Test
  void generatorOfAReportIdComesFromItsConfiguratorOrItsGeneratorClass() {
    assertInstanceOf(GeneratorR603.class, ReportConfigurator.generatorFor("R603", null));
    assertInstanceOf(GeneratorR602.class, ReportConfigurator.generatorFor("r602", null));
    assertNull(ReportConfigurator.generatorFor("R0", null));
    assertNull(ReportConfigurator.generatorFor("../R602", null));
  }
}
