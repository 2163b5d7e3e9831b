package com.lorlator.appl;

import com.lorlator.transaction.TransactionContext;

public class ContentTypes {

  public static final Object ERROR = null; // FIXME
  public static final Object REDIRECT = null; // FIXME
  public static final Object STATUS_OK = null; // FIXME
  public static final Object STATUS_ERROR = null; // FIXME
  private TransactionContext context;

  public ContentTypes(TransactionContext context) {
    this.context = context;
  }

  public ContentTypes() {
  }
}
