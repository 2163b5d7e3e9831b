package com.lorlator.command.stream;

import com.lorlator.appl.filter.Credentials;
import com.lorlator.io.Request2;
import com.lorlator.loader.request.ParserConfig;

import java.util.Collections;
import java.util.Locale;
import java.util.Map;

/**
 * A request the command manager runs on a stream: a channel request (name, path, options) or a
 * data load (separators, parser configuration and preset values), on behalf of a user.
 */
public final class StreamRequest {

  private final Request2 request;

  private final String name;

  private final String path;

  private final Object options;

  private final ParserConfig parserConfig;

  private final String userId;

  private final Locale locale;

  private final Map<?, ?> presets;

  private final Credentials credentials;

  /**
   * Means "secure" for a channel request and "admin" for a data load.
   */
  private final boolean privileged;

  /** A request of a channel: its name and path, options, the user and whether it is secured. */
  public StreamRequest(Request2 request, String name, String path, Object options, String userId, Locale locale,
      Credentials credentials, boolean secure) {
    // A channel request has no parser configuration and no presets.
    this(request, name, path, options, null, userId, locale, Collections.emptyMap(), credentials, secure);
  }

  /** A data load: its line and field separators, parser configuration, user, presets and whether the user is an administrator. */
  public StreamRequest(Request2 request, String lineSeparator, String fieldSeparator, ParserConfig config,
      String userId, Locale locale, Map<?, ?> presets, Credentials credentials, boolean admin) {
    // The separators go into the name and path fields, and the options are null. getName and
    // getPath return them.
    this(request, lineSeparator, fieldSeparator, null, config, userId, locale, presets, credentials, admin);
  }

  private StreamRequest(Request2 request, String name, String path, Object options, ParserConfig parserConfig,
      String userId, Locale locale, Map<?, ?> presets, Credentials credentials, boolean privileged) {
    this.request = request;
    this.name = name;
    this.path = path;
    this.options = options;
    this.parserConfig = parserConfig;
    this.userId = userId;
    this.locale = locale;
    // Null presets become an empty map, so the field is never null.
    this.presets = presets == null ? Collections.emptyMap() : presets;
    this.credentials = credentials;
    this.privileged = privileged;
  }

  public Request2 getRequest() {
    return request;
  }

  /** The channel name, or the line separator of a data load. */
  public String getName() {
    return name;
  }

  /** The channel path, or the field separator of a data load. */
  public String getPath() {
    return path;
  }

  public Object getOptions() {
    return options;
  }

  public ParserConfig getParserConfig() {
    return parserConfig;
  }

  public String getUserId() {
    return userId;
  }

  public Locale getLocale() {
    return locale;
  }

  public Credentials getCredentials() {
    return credentials;
  }

  /** Whether the channel is secured, or the user of a data load is an administrator. */
  public boolean isPrivileged() {
    return privileged;
  }
}
