/*
 * Reads a request body one line at a time, stopping once a caller-given byte count has been
 * consumed. The String readLine fills the shared 8 KB buffer again and again through the
 * byte-level readLine. That method enforces the limit and hands off to the stream-level readLine,
 * which copies bytes until a newline or a full buffer. The totalRead counter carries over across
 * calls, so every read advances one common position toward totalExpected.
 */
package com.lorlator.servlet;

import java.io.IOException;
import java.io.InputStream;

/**
 * This class is used to fetch line of multipart request.
 * 
 */
public final class MultipartInputStreamHandler {

  private final InputStream in;
  private final int totalExpected;
  /**
   * Running count of bytes consumed across all calls; once it reaches totalExpected, every later
   * read returns -1 without touching the stream.
   */
  private int totalRead = 0;
  /**
   * Every String readLine call reuses this one buffer, and each chunk is decoded before the next
   * read overwrites it.
   */
  private final byte[] buf = new byte[8 * 1024];
  private static final String charset;

  static {
    // Decodes the obfuscated literal in place.
    char[] chars = "".toCharArray();
    // Each char is XORed with 212 combined with a mask picked by its index mod 7, and the result
    // becomes the charset used to decode every chunk.
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 238;
          break;
        case 1:
          mask = 83;
          break;
        case 2:
          mask = 49;
          break;
        case 3:
          mask = 88;
          break;
        case 4:
          mask = 68;
          break;
        case 5:
          mask = 240;
          break;
        default:
          mask = 169;
          break;
      }
      chars[i] = (char) (chars[i] ^ (212 ^ mask));
    }
    charset = new String(chars).intern();
  }

  public MultipartInputStreamHandler(InputStream in, int totalExpected) {
    this.in = in;
    this.totalExpected = totalExpected;
  }

  /**
   * Read one line at a time from multipart request input stream.
   * 
   */
  final String readLine() throws IOException {

    StringBuilder output = new StringBuilder();
    int bytes;
    // A chunk that exactly fills the buffer may be the middle of a longer line, so reading goes
    // on; a shorter chunk means a newline or the end of input was reached.
    while ((bytes = this.readLine(this.buf, 0, this.buf.length)) != -1) {

      output.append(new String(this.buf, 0, bytes, charset));
      if (bytes != this.buf.length) {
        break;
      }
    }

    // Null tells the caller that the limit or the end of the stream was reached before any byte
    // was read.
    if (output.length() == 0) {
      // No bytes read.
      return null;
    }

    // Strip the trailing CRLF.
    output.setLength(output.length() - 2);
    return output.toString();
  }

  final int readLine(final byte b[], final int off, final int len) throws IOException {
    // For example, with totalExpected 100 and totalRead 100, this returns -1 even if the stream
    // still has data.
    if (this.totalRead >= this.totalExpected) {
      return -1;
    }

    int read = this.readLine(this.in, b, off, len);
    // Only positive counts are added, so a -1 at end of stream leaves the total unchanged.
    if (read > 0) {
      this.totalRead += read;
    }

    return read;
  }

  final int readLine(InputStream in, final byte[] b, final int off, final int len)
      throws IOException {
    if (len <= 0) {
      return 0;
    }

    int output = 0;
    int offset = off;
    int readByte = -1;
    while ((readByte = in.read()) != -1) {

      b[offset++] = (byte) readByte;
      output += 1;
      // The newline byte is stored before breaking, so the returned bytes include the line
      // terminator.
      if (readByte == '\n' || offset == len) {
        break;
      }
    }

    // -1 is returned only when the stream ended before a single byte was copied.
    return output > 0 ? output : -1;
  }
}
