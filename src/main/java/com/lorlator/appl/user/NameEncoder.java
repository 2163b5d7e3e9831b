package com.lorlator.appl.user;

public enum NameEncoder {
  FEMALE, MALE;

}
