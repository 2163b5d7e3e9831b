package com.lorlator.appl.login.handler;

import com.lorlator.transaction.TransactionContext;

public class LoginRequestHandler {
  private Object processor;
  public LoginRequestHandler(TransactionContext p0) {
    throw new UnsupportedOperationException("LoginRequestHandler is not implemented");
  }
  public Object getProcessor() { return processor; }
}
