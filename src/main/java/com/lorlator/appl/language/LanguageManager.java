package com.lorlator.appl.language;

import com.lorlator.appl.cache.CourseCatalog;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.core.SessionContext;
import com.lorlator.core.index.IndexStore;
import java.sql.Connection;

public class LanguageManager {
  public LanguageManager(Connection p0, Object p1, PermittedObjectPool p2, CourseCatalog p3, IndexStore p4) { }  // TODO
  public LanguageManager(Connection p0, SessionContext p1, PermittedObjectPool p2, CourseCatalog p3, IndexStore p4) { }  // TODO
  public void create(LanguageBundle a, String b) { }  // TODO languageManager.create(bundle, userKey);
  public void process(String[] a) { }  // TODO lm.process(languageStringIds);
  public void update(LanguageBundle a) { }  // TODO languageManager.update(bundle);
}
