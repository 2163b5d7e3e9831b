package com.lorlator.appl.calendar;

import java.sql.Timestamp;

/**
 * A mail server calendars are synchronised with: its id, name, how to sign in, the mailbox used,
 * the address of its web service and the protocol version. Built with the builders of the kinds of
 * sign-in ({@link BasicServerSettings}, {@link OAuthServerSettings}).
 */
public abstract class ExchangeServerSettings {
  /** Set to true to stop every synchronisation loop after its first element, for tracing. */
  private static final String DEBUG_PROPERTY = "exchange.debug";
  /**
   * Taken when the builder gets no version, so getVersion never returns null.
   */
  private static final String DEFAULT_VERSION = "Exchange2010_SP2";

  private String id;
  private String name;
  private String authType;
  private String email;
  private String url;
  private String version;
  private String createdBy;
  private Timestamp createdDate;

  /**
   * The creator and creation date are not read from the builder; they stay null until their
   * setters are called.
   */
  protected ExchangeServerSettings(Builder<?, ?> b) {
    this.id = b.id;
    this.name = b.name;
    this.authType = b.authType;
    this.email = b.email;
    this.url = b.url;
    this.version = b.version == null ? DEFAULT_VERSION : b.version;
  }

  /**
   * Reads a JVM system property: true only when it is set to "true", in any case; unset or any
   * other text gives false.
   */
  public static boolean isDebugMode() {
    return Boolean.getBoolean(DEBUG_PROPERTY);
  }

  /** Whether the loops go over all elements: always, except in debug mode. */
  public static boolean isFullRun() {
    return !isDebugMode();
  }

  public String getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getAuthType() {
    return authType;
  }

  public void setAuthType(String authType) {
    this.authType = authType;
  }

  public String getEmail() {
    return email;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  /** The account the service is signed in with: the mailbox address. */
  public String getUsername() {
    return email;
  }

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  /** Name of the protocol version of the server. */
  public String getVersion() {
    return version;
  }

  public String getCreatedBy() {
    return createdBy;
  }

  public void setCreatedBy(String createdBy) {
    this.createdBy = createdBy;
  }

  public Timestamp getCreatedDate() {
    return createdDate;
  }

  public void setCreatedDate(Timestamp createdDate) {
    this.createdDate = createdDate;
  }

  /** Builds settings of one kind of sign-in. */
  public abstract static class Builder<S extends ExchangeServerSettings, B extends Builder<S, B>> {
    /**
     * Copied once into the settings at construction; changing the builder afterwards does not
     * reach settings already built.
     */
    private String id;
    private String name;
    private String authType;
    private String email;
    private String url;
    private String version;

    /**
     * Lets the shared setters return the concrete builder, so a chain can still call the setters
     * of the subtype after them.
     */
    protected abstract B self();

    public abstract S build();

    public B id(String id) {
      this.id = id;
      return self();
    }

    /**
     * The number is kept as its decimal text, e.g. 42 becomes "42".
     */
    public B id(int id) {
      return id(Integer.toString(id));
    }

    public B name(String name) {
      this.name = name;
      return self();
    }

    public B authType(String authType) {
      this.authType = authType;
      return self();
    }

    public B email(String email) {
      this.email = email;
      return self();
    }

    public B url(String url) {
      this.url = url;
      return self();
    }

    public B version(String version) {
      this.version = version;
      return self();
    }
  }
}
