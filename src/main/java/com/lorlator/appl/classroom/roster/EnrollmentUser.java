package com.lorlator.appl.classroom.roster;

import com.lorlator.appl.user.name.UserName;

/**
 * A user on the roster of a class: the name and the login.
 */
public class EnrollmentUser {
  private final UserName userName;
  private final String login;

  public EnrollmentUser(UserName userName, String login) {
    this.userName = userName;
    this.login = login;
  }

  public UserName getUserName() {
    return userName;
  }

  public String getLogin() {
    return login;
  }
}
