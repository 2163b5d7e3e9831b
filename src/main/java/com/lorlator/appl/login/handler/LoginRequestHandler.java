package com.lorlator.appl.login.handler;

import com.lorlator.transaction.TransactionContext;

public class LoginRequestHandler {
  private Object processor;
  public LoginRequestHandler(TransactionContext p0) { }  // TODO
  public Object getProcessor() { return processor; }  // BEAN loginRequestHandler.getProcessor().process(loginRequestHandler);
}
