package com.lorlator.net;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;

/** The files file: URLs lead to. */
public final class UrlFiles {
  private UrlFiles() {
  }

  /** The file of a file: URL; IllegalArgumentException for other URLs. */
  public static File toFile(URL url) {
    // The protocol is compared ignoring case, so "FILE:" URLs are accepted too.
    if (!"file".equalsIgnoreCase(url.getProtocol())) {
      throw new IllegalArgumentException("Not a file URL: " + url);
    }
    try {
      // toURI fails on unescaped characters such as spaces, and new File rejects URIs with a query
      // or fragment. Both cases fall back to the raw path, whose percent escapes stay undecoded.
      return new File(url.toURI());
    } catch (URISyntaxException | IllegalArgumentException e) {
      return new File(url.getPath());
    }
  }
}
