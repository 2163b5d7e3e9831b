package com.lorlator.api.rest.core.d;

/**
 * Joins the scheme and authority of the server with paths into absolute URLs.
 */
public final class UrlUtil {

  private UrlUtil() {
  }

  /** The absolute URL of a path that may carry a query. */
  public static String withQuery(String schemeAndAuthority, String pathAndQuery) {
    return join(schemeAndAuthority, pathAndQuery);
  }

  /** The absolute URL of the path with the last segment appended. */
  public static String withPath(String schemeAndAuthority, String path, String segment) {
    // Each join puts exactly one slash at its seam.
    return join(join(schemeAndAuthority, path), segment);
  }

  /**
   * ("h", "a") and ("h/", "/a") both give "h/a". An empty or null part returns the other
   * unchanged, and both null gives null.
   */
  private static String join(String base, String path) {
    if (path == null || path.isEmpty()) {
      return base;
    }
    if (base == null || base.isEmpty()) {
      return path;
    }
    boolean slashEnd = base.endsWith("/");
    boolean slashStart = path.startsWith("/");
    if (slashEnd && slashStart) {
      return base + path.substring(1);
    }
    return slashEnd || slashStart ? base + path : base + "/" + path;
  }
}
