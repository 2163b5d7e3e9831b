package com.lorlator.newreports;

import com.lorlator.core.ContextManager;
import com.lorlator.core.ReportCategory;

/**
 * Describes one standard report and makes its generator. The configurator of report id X is the
 * class configurators.ConfiguratorX; {@link #forReport} finds it, {@link #generatorFor} makes the
 * generator of a report id for the report scheduler.
 */
public interface ReportConfigurator {

  String getDescription();

  ReportGenerator createGenerator(OutputFormatter outputFormatter);

  ReportOptions buildOptions();

  ReportCategory getCategory();

  boolean isApplicable(ContextManager contextManager);

  /** The configurator of the report id (as "R602"), or null when there is no such report. */
  static ReportConfigurator forReport(String reportId) {
    // Only letters, digits and '_' are accepted, so no dot can lead the class name out of the
    // configurators package.
    if (reportId == null || !reportId.matches("[A-Za-z0-9_]+")) {
      return null;
    }
    // The id is upper-cased, so "r602" and "R602" both find ConfiguratorR602.
    String className = ReportConfigurator.class.getPackage().getName() + ".configurators.Configurator"
        + reportId.toUpperCase(java.util.Locale.ROOT);
    try {
      Class<?> type = Class.forName(className);
      // A class of that name that is not a configurator counts as no report.
      if (!ReportConfigurator.class.isAssignableFrom(type)) {
        return null;
      }
      return (ReportConfigurator) type.getDeclaredConstructor().newInstance();
    } catch (ClassNotFoundException e) {
      // A missing class means the report does not exist; other reflection failures are errors and
      // throw.
      return null;
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException("Cannot make the configurator of report " + reportId, e);
    }
  }

  /**
   * The generator of the report id writing to the formatter: the one its configurator makes, else
   * generators.GeneratorX made with the formatter (and no title line where it takes one); null when
   * there is no such report.
   */
  static ReportGenerator generatorFor(String reportId, OutputFormatter outputFormatter) {
    // A configurator takes precedence over a generator class with the same id.
    ReportConfigurator configurator = forReport(reportId);
    if (configurator != null) {
      return configurator.createGenerator(outputFormatter);
    }
    // The same id check as forReport, because an id it rejected also gives null here.
    if (reportId == null || !reportId.matches("[A-Za-z0-9_]+")) {
      return null;
    }
    String className = ReportConfigurator.class.getPackage().getName() + ".generators.Generator"
        + reportId.toUpperCase(java.util.Locale.ROOT);
    try {
      Class<?> type = Class.forName(className);
      if (!ReportGenerator.class.isAssignableFrom(type)) {
        return null;
      }
      try {
        // The constructor taking only the formatter is tried first.
        return (ReportGenerator) type.getConstructor(OutputFormatter.class).newInstance(outputFormatter);
      } catch (NoSuchMethodException e) {
        // a generator that also takes a title line (as GeneratorR116) is made without one
        return (ReportGenerator) type.getConstructor(String.class, OutputFormatter.class).newInstance(null,
            outputFormatter);
      }
    } catch (ClassNotFoundException | NoSuchMethodException e) {
      // This also catches a class that has neither constructor, since the inner catch's
      // NoSuchMethodException lands here, so such a class gives null.
      return null;
    } catch (ReflectiveOperationException e) {
      // An existing class that cannot be made is an error, not a missing report.
      throw new IllegalStateException("Cannot make the generator of report " + reportId, e);
    }
  }
}
