package com.lorlator.api.rest.core.modelattribute;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.lorlator.net.NameValuePair;

import lombok.Data;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The page of a list a REST call asks for (bound from the offset and limit parameters), and the
 * total and page links the response reports.
 */
@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Pagination {

  public static final int DEFAULT_LIMIT = 20;

  private int offset;

  /**
   * Defaults to 20 when the call gives no limit.
   */
  private Integer limit = DEFAULT_LIMIT;

  private Integer totalResults;

  private Map<String, String> links;

  /** The 1-based number of the first row of the page, as the database queries count rows. */
  public int getDBStartIndex() {
    // Offset 0 is row 1.
    return offset + 1;
  }

  /**
   * Sets the links of the first, previous, next and last pages of the path under the context path,
   * with the given query parameters.
   */
  public Pagination withLinks(String schemeAndAuthority, String contextPath, String path,
      List<NameValuePair> params) {
    // A null scheme or context path adds nothing. params must not be null.
    StringBuilder base = new StringBuilder(schemeAndAuthority == null ? "" : schemeAndAuthority)
        .append(contextPath == null ? "" : contextPath).append(path).append('?');
    for (NameValuePair param : params) {
      // Every parameter ends with '&', so link() can append offset and limit directly.
      base.append(encode(param.name)).append('=').append(encode(param.value)).append('&');
    }
    // A null or non-positive limit falls back to 20 for the links only; the field keeps its value.
    int size = limit == null || limit <= 0 ? DEFAULT_LIMIT : limit;
    int total = totalResults == null ? 0 : totalResults;
    Map<String, String> result = new LinkedHashMap<>();
    result.put("self", link(base, offset, size));
    result.put("first", link(base, 0, size));
    if (offset > 0) {
      // Clamped at 0: offset 5 with size 20 gives a prev of 0.
      result.put("prev", link(base, Math.max(0, offset - size), size));
    }
    // next appears only when rows remain past this page. With offset 20, size 20 and total 40, it
    // is left out.
    if (offset + size < total) {
      result.put("next", link(base, offset + size, size));
    }
    // Start of the last page: total 45 and size 20 give 40, total 40 gives 20, and total 0 gives
    // 0.
    result.put("last", link(base, total == 0 ? 0 : (total - 1) / size * size, size));
    // Replaces any earlier links.
    this.links = result;
    return this;
  }

  /**
   * Reads base without changing it, so each link shares the same prefix.
   */
  private static String link(StringBuilder base, int offset, int limit) {
    return base + "offset=" + offset + "&limit=" + limit;
  }

  private static String encode(String value) {
    return value == null ? "" : URLEncoder.encode(value, StandardCharsets.UTF_8);
  }
}
