package com.lorlator.appl.language;

import com.lorlator.appl.cache.CourseCatalog;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.core.SessionContext;
import com.lorlator.core.index.IndexStore;

import java.sql.Connection;

public class LanguageManager {
  public LanguageManager(Connection p0, Object p1, PermittedObjectPool p2, CourseCatalog p3, IndexStore p4) {
    throw new UnsupportedOperationException("LanguageManager is not implemented");
  }
  public LanguageManager(Connection p0, SessionContext p1, PermittedObjectPool p2, CourseCatalog p3, IndexStore p4) {
    throw new UnsupportedOperationException("LanguageManager is not implemented");
  }
  public void create(LanguageBundle a, String b) {
    throw new UnsupportedOperationException("LanguageManager.create is not implemented");
  }
  public void process(String[] a) {
    throw new UnsupportedOperationException("LanguageManager.process is not implemented");
  }
  public void update(LanguageBundle a) {
    throw new UnsupportedOperationException("LanguageManager.update is not implemented");
  }
}
