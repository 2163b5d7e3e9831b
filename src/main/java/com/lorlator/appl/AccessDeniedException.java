package com.lorlator.appl;

public class AccessDeniedException extends RuntimeException {

  private String message;

  public AccessDeniedException(String message) {
    this.message = message;
  }

  public AccessDeniedException() {
  }
}
