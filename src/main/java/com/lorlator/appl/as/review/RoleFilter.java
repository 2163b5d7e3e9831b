package com.lorlator.appl.as.review;

public class RoleFilter {

  private final Assessment owner;
  private ParticipantRole role;

  public RoleFilter(Assessment this, ParticipantRole role) {
    this.owner = owner;
    this.role = role;
  }

}
