/*
 * Checks that SourceHolder gives the gzip of its wrapped bytes, both from read and from openStream
 * read one byte at a time, by gunzipping each result and comparing it with the input.
 */
package com.lorlator.io;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import com.google.common.io.ByteSource;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.zip.GZIPInputStream;

import org.junit.jupiter.api.Test;

class CompressedInputStreamTest {

  @Test
  void readsTheGzipOfItsSourceBytewiseAndInBlocks() throws Exception {
    // 30000 bytes from a fixed seed give the same data on each run.
    byte[] data = new byte[30000];
    new Random(7).nextBytes(data);
    SourceHolder holder = new SourceHolder(ByteSource.wrap(data));

    assertArrayEquals(data, gunzip(holder.read()));
    ByteArrayOutputStream bytewise = new ByteArrayOutputStream();
    try (InputStream in = holder.openStream()) {
      // read returns -1 only at the end, so this loop copies every compressed byte.
      for (int b = in.read(); b != -1; b = in.read()) {
        bytewise.write(b);
      }
    }
    assertArrayEquals(data, gunzip(bytewise.toByteArray()));
  }

  private static byte[] gunzip(byte[] gzip) throws Exception {
    try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(gzip))) {
      return in.readAllBytes();
    }
  }
}
