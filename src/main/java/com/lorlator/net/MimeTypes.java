package com.lorlator.net;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import javax.mail.internet.ContentType;
import javax.mail.internet.ParameterList;

/** Content types of responses and files. */
public final class MimeTypes {
  private MimeTypes() {
  }

  /**
   * A null charset adds no charset parameter.
   */
  private static ContentType of(String primary, String sub, Charset charset) {
    ParameterList params = new ParameterList();
    if (charset != null) {
      params.set("charset", charset.name());
    }
    return new ContentType(primary, sub, params);
  }

  /** text/html in UTF-8. */
  public static ContentType defaultContentType() {
    // Gives "text/html; charset=UTF-8".
    return withCharset(StandardCharsets.UTF_8);
  }

  /** text/html in the charset. */
  public static ContentType withCharset(Charset charset) {
    return of("text", "html", charset);
  }

  /** application/xml in UTF-8. */
  public static ContentType xml() {
    return of("application", "xml", StandardCharsets.UTF_8);
  }

  /**
   * The type known for the file name (may be null), else the one guessed from the first bytes
   * of the content, else application/octet-stream.
   */
  public static ContentType detect(String knownType, URL content) throws IOException {
    // A known type is used as is; the content is then never opened.
    String type = knownType;
    if (type == null) {
      // The stream is buffered because guessContentTypeFromStream needs mark/reset to peek at the
      // first bytes; without it, it returns null.
      try (InputStream in = new java.io.BufferedInputStream(content.openStream())) {
        type = URLConnection.guessContentTypeFromStream(in);
      }
    }
    if (type == null) {
      // The name is the fallback, used only when the bytes gave no type.
      type = URLConnection.guessContentTypeFromName(content.getPath());
    }
    try {
      // A type string that cannot be parsed falls back to application/octet-stream, with no
      // charset.
      return new ContentType(type != null ? type : "application/octet-stream");
    } catch (javax.mail.internet.ParseException e) {
      return of("application", "octet-stream", null);
    }
  }
}
