/*
 * Server settings for OAuth 2 sign-in, adding a client id, client secret and tenant id to the
 * common settings. Instances come from builder(): the builder collects the common and OAuth
 * values, and build() passes itself to the protected constructor, which copies them.
 */
package com.lorlator.appl.calendar;

/** A mail server signed in to with an OAuth 2 application of a tenant. */
public class OAuthServerSettings extends ExchangeServerSettings {
  private String clientId;
  private String clientSecret;
  private String tenantId;

  protected OAuthServerSettings(Builder b) {
    // Sets the auth type to ExchangeOnline_OAuth2 on the builder before the base constructor
    // copies it, so any authType given earlier is overwritten.
    super(b.authType(AuthType.ExchangeOnline_OAuth2.name()));
    this.clientId = b.clientId;
    this.clientSecret = b.clientSecret;
    this.tenantId = b.tenantId;
  }

  public static Builder builder() {
    return new Builder();
  }

  public String getClientId() {
    return clientId;
  }

  public void setClientId(String clientId) {
    this.clientId = clientId;
  }

  public void setClientSecret(String clientSecret) {
    this.clientSecret = clientSecret;
  }

  public void setTenantId(String tenantId) {
    this.tenantId = tenantId;
  }

  /** Builds OAuth server settings. */
  public static class Builder extends ExchangeServerSettings.Builder<OAuthServerSettings, Builder> {
    private String clientId;
    private String clientSecret;
    private String tenantId;

    public Builder clientId(String clientId) {
      this.clientId = clientId;
      return this;
    }

    public Builder clientSecret(String clientSecret) {
      this.clientSecret = clientSecret;
      return this;
    }

    public Builder tenantId(String tenantId) {
      this.tenantId = tenantId;
      return this;
    }

    /**
     * Returning this lets the inherited setters keep the OAuth builder type while chaining.
     */
    @Override
    protected Builder self() {
      return this;
    }

    @Override
    public OAuthServerSettings build() {
      return new OAuthServerSettings(this);
    }
  }
}
