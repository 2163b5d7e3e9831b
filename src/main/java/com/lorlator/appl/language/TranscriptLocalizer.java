package com.lorlator.appl.language;

import com.lorlator.appl.transcript.TranscriptItem;
import com.lorlator.appl.user.User2;
import com.lorlator.core.ContextManager;

import java.sql.Connection;
import java.util.List;
import java.util.ResourceBundle;

public class TranscriptLocalizer {
  public TranscriptLocalizer(Connection p0, ContextManager p1, ResourceBundle p2) {
    throw new UnsupportedOperationException("TranscriptLocalizer is not implemented");
  }
  public void localize(User2 a, List<TranscriptItem> b) {
    throw new UnsupportedOperationException("TranscriptLocalizer.localize is not implemented");
  }
}
