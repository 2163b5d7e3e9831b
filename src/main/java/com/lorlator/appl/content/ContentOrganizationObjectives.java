package com.lorlator.appl.content;

import java.sql.Connection;
import java.util.List;

public class ContentOrganizationObjectives {


  public static List<String> loadObjectives(Connection arg0, String arg1) {
    // LOGIC appl/content/ContentOrganization.java:155: List<String> objectives=ContentOrganizationObjectives.loadObjectives(conn,id);
  }
}
