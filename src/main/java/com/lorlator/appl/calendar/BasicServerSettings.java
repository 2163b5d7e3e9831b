package com.lorlator.appl.calendar;

/** A mail server signed in to with the mailbox and a password, kept encrypted. */
public class BasicServerSettings extends ExchangeServerSettings {
  /**
   * Holds encrypted text; nothing in this class decrypts it.
   */
  private String password;

  protected BasicServerSettings(Builder b) {
    super(b);
    this.password = b.password;
  }

  public static Builder builder() {
    return new Builder();
  }

  /** The encrypted password. */
  public String getPassword() {
    return password;
  }

  /**
   * Takes encrypted text, like the builder does.
   */
  public void setPassword(String password) {
    this.password = password;
  }

  /**
   * Answers the same value as getPassword.
   */
  public String getEncryptedPassword() {
    return password;
  }

  /** Builds basic server settings. */
  public static class Builder extends ExchangeServerSettings.Builder<BasicServerSettings, Builder> {
    private String password;

    public Builder password(String encryptedPassword) {
      this.password = encryptedPassword;
      return this;
    }

    @Override
    protected Builder self() {
      return this;
    }

    @Override
    public BasicServerSettings build() {
      return new BasicServerSettings(this);
    }
  }
}
