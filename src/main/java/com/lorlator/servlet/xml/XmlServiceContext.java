/*
 * Carries per-request state for XML services: the JDBC connection, the raw parameter map, the path
 * info and the ContextManager. These are exposed as public final fields. Parameter lookups ignore
 * the case of the name. getHtml5Datetime turns a parameter into a Timestamp and rethrows a parse
 * failure as IllegalArgumentException.
 */
package com.lorlator.servlet.xml;

import com.lorlator.api.ParameterMaps;
import com.lorlator.core.ContextManager;
import com.lorlator.servlet.Servlets;
import com.lorlator.util.EKPDate;

import java.sql.Connection;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.Map;

public final class XmlServiceContext {
  public final Connection connection;
  public final Map<String, String[]> parameterMap;
  public final ContextManager cm;

  /**
   * References are stored exactly as given, with no copying and no null checks.
   */
  public XmlServiceContext(final Connection connection, final Map<String, String[]> parameterMap, final String pathInfo, final ContextManager cm) {
    this.connection = connection;
    this.parameterMap = parameterMap;
    this.pathInfo = pathInfo;
    this.cm = cm;
  }

  public final String[] getParameterValuesIgnoreCase(final String parameter) {
    return Servlets.getParameterValuesIgnoreCase(parameterMap, parameter);
  }

  public final String getParameterIgnoreCase(final String parameter) {
    // An absent parameter comes back as null through orNull rather than as an Optional.
    return ParameterMaps.getIgnoreCase(parameterMap, parameter).orNull();
  }

  public final Timestamp getHtml5Datetime(final String parameter) {
    final String value = getParameterIgnoreCase(parameter);

    try {
      return EKPDate.parseHtml5Datetime(value);
    }
    catch (final ParseException e) {
      // The message is the decoded prefix followed by the raw parameter value. The ParseException
      // itself is not attached, so callers see only that text.
      throw new IllegalArgumentException(errorPrefix + value);
    }
  }

  private static final String errorPrefix = decode("");
  public final String pathInfo;

  // Decodes an obfuscated string constant.
  private static String decode(final String encoded) {
    // Uses the same seven-position XOR scheme as elsewhere, but each character is XORed with 200 ^
    // mask.
    final char[] chars = encoded.toCharArray();

    for (int i = 0; i < chars.length; i++) {
      final int mask;
      switch (i % 7) {
        case 0:
          mask = 120;
          break;
        case 1:
          mask = 201;
          break;
        case 2:
          mask = 103;
          break;
        case 3:
          mask = 249;
          break;
        case 4:
          mask = 171;
          break;
        case 5:
          mask = 248;
          break;
        default:
          mask = 27;
          break;
      }
      chars[i] = (char) (chars[i] ^ (200 ^ mask));
    }

    return new String(chars).intern();
  }
}
