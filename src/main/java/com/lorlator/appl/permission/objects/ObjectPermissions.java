package com.lorlator.appl.permission.objects;

import java.sql.Connection;
import java.util.List;
import java.util.Map;

public class ObjectPermissions {
  public static Map loadNames(Connection a, List b) {
    throw new UnsupportedOperationException("ObjectPermissions.loadNames is not implemented");
  }
}
