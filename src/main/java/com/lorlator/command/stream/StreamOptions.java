package com.lorlator.command.stream;

import com.lorlator.core.json.model.Settings;

/**
 * Options of a stream request: whether the stream is compressed, and the settings of the channel.
 */
public final class StreamOptions {

  private final boolean compressed;

  private final Settings settings;

  /**
   * Nothing is checked; getSettings returns the settings as given, even null.
   */
  public StreamOptions(boolean compressed, Settings settings) {
    this.compressed = compressed;
    this.settings = settings;
  }

  public Settings getSettings() {
    return settings;
  }
}
