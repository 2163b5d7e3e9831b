package com.lorlator.appl.sync;

public enum CompletionMode {
  COMPLETE_OR_ON_TARGET;
}
