package com.lorlator.appl.ar.result;

import com.lorlator.appl.cache.CourseCatalog;
import java.sql.Connection;
import java.sql.Timestamp;

public class SectionLoader {
  public void init(Connection a) { }  // TODO xrLoader.init(con);
  public Object load(Connection a, CourseCatalog b, Timestamp c, String d, int e) { return null; }  // TODO return xrLoader.load(con, cc, effDate, code, testVer);
}
