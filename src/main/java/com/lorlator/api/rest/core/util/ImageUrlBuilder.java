package com.lorlator.api.rest.core.util;

import com.lorlator.api.rest.core.d.UrlUtil;

/**
 * Builds the absolute URLs of images.
 */
public final class ImageUrlBuilder {

  private ImageUrlBuilder() {
  }

  /** The absolute URL of the image path; null for no path, an absolute URL as it is. */
  public static String build(String schemeAndAuthority, String path) {
    // An empty path gives null rather than the bare server address that joining would give.
    if (path == null || path.isEmpty()) {
      return null;
    }
    if (path.startsWith("http://") || path.startsWith("https://")) {
      return path;
    }
    return UrlUtil.withQuery(schemeAndAuthority, path);
  }
}
