package com.lorlator.appl.calendar;

/** How the calendar service signs in to the mail server. */
public enum AuthType {
  /**
   * The constants keep their exact case, which valueOf and name() rely on.
   */
  Basic,
  NTLM,
  ExchangeOnline_OAuth2
}
