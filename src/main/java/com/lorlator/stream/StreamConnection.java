package com.lorlator.stream;

import com.lorlator.connection.ConnectionState;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/** A source read as a stream of text: a subclass loads what the reader gives. */
public abstract class StreamConnection {
  /** The state of the connection to the source, or null when it keeps none. */
  public abstract ConnectionState state();

  /** Loads the text of the reader. */
  protected abstract void load(Reader reader);

  /** Reads the stream as UTF-8 text and loads it; the stream is closed afterwards. */
  public void read(InputStream in) throws IOException {
    // Try-with-resources closes the reader, and with it the stream, even when load throws. The
    // text is always decoded as UTF-8.
    try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
      load(reader);
    }
  }
}
