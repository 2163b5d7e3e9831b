package com.lorlator.newreports;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * The options of one report: which options it offers (each with its settings) and the values chosen
 * for them. As text the values are a query string: name=value pairs joined by '&amp;', URL-encoded.
 */
public class ReportOptions {

  /** How the report offers one option. */
  public static class ReportOption {
    private final boolean required;
    private final boolean optional;

    public ReportOption(boolean required, boolean optional) {
      this.required = required;
      this.optional = optional;
    }
  }

  private final String reportId;
  private final boolean useDefaults;
  /**
   * Linked maps keep insertion order, so getNames and the options text list options in a stable
   * order.
   */
  private final Map<String, ReportOption> offered = new LinkedHashMap<>();
  private final Map<String, String[]> values = new LinkedHashMap<>();

  /** useDefaults: the report runs with its default values where none were chosen. */
  public ReportOptions(String reportId, boolean useDefaults) {
    this.reportId = reportId;
    this.useDefaults = useDefaults;
  }

  public String getReportId() {
    return reportId;
  }

  /** Offers the option, keyed by the key's name. */
  public void setOption(Object key, ReportOption option) {
    // Keyed by toString, so an enum key and its name are the same option. Offering a name again
    // replaces its settings but keeps its place.
    offered.put(key.toString(), option);
  }

  public void put(Object key, ReportOption option) {
    setOption(key, option);
  }

  /** The names of the offered options. */
  public List<String> getNames() {
    // A copy; changing it does not change the offered options.
    return new ArrayList<>(offered.keySet());
  }

  /** Takes the values of the offered options from the request parameters. */
  public void update(Map<String, String[]> parameters) {
    // Only offered names are read, and other parameters are ignored. A missing parameter removes
    // the old value. Arrays are cloned, so later changes to the caller's arrays do not reach here.
    for (String name : offered.keySet()) {
      String[] given = parameters.get(name);
      if (given == null) {
        values.remove(name);
      } else {
        values.put(name, given.clone());
      }
    }
  }

  public Set<String> getValues(ReportOptionsKey key) {
    return getValues(key.toString());
  }

  /** The non-blank values chosen for the option. */
  public Set<String> getValues(String name) {
    // Blanks are dropped and duplicates are kept once, in first-seen order: {"a", " ", "a", "b"}
    // gives [a, b].
    String[] given = values.get(name);
    if (given == null) {
      return Collections.emptySet();
    }
    Set<String> result = new LinkedHashSet<>();
    for (String value : given) {
      if (StringUtils.isNotBlank(value)) {
        result.add(value);
      }
    }
    return result;
  }

  /**
   * The report id always comes first. Each value is its own pair, blanks included:
   * REPORT_ID=R1&USERS=u1&USERS=u2.
   */
  public String toOptionsText() {
    StringBuilder text = new StringBuilder();
    text.append(encode(ReportOptionsKey.REPORT_ID.toString())).append('=').append(encode(reportId));
    for (Map.Entry<String, String[]> entry : values.entrySet()) {
      for (String value : entry.getValue()) {
        text.append('&').append(encode(entry.getKey())).append('=').append(encode(value));
      }
    }
    return text.toString();
  }

  /** The values of an options text, by option name. */
  public static Map<String, String[]> parse(String optionsText) {
    Map<String, List<String>> collected = new LinkedHashMap<>();
    if (StringUtils.isNotBlank(optionsText)) {
      for (String pair : optionsText.split("&")) {
        if (pair.isEmpty()) {
          continue;
        }
        int eq = pair.indexOf('=');
        String name = decode(eq < 0 ? pair : pair.substring(0, eq));
        String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
        collected.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
      }
    }
    Map<String, String[]> result = new LinkedHashMap<>();
    collected.forEach((name, list) -> result.put(name, list.toArray(new String[0])));
    return result;
  }

  private static String encode(String s) {
    try {
      // Null is written as empty, and spaces become '+', which decode turns back into spaces.
      return URLEncoder.encode(s == null ? "" : s, StandardCharsets.UTF_8.name());
    } catch (UnsupportedEncodingException e) {
      // Cannot happen, since every Java platform supports UTF-8.
      throw new IllegalStateException(e);
    }
  }

  private static String decode(String s) {
    try {
      // A malformed escape such as "%zz" makes URLDecoder throw IllegalArgumentException.
      return URLDecoder.decode(s, StandardCharsets.UTF_8.name());
    } catch (UnsupportedEncodingException e) {
      throw new IllegalStateException(e);
    }
  }
}
