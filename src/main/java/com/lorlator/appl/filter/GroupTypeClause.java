package com.lorlator.appl.filter;

import com.lorlator.A.jdbc.ValueList;
import com.lorlator.hierarchy.ConnectionHelper2;

public class GroupTypeClause {


  public static Object build(ConnectionHelper2 arg0, String arg1, String arg2, ValueList arg3) {
    // LOGIC dao/jobprofile/JobProfileDao.java:907: constraintsBuilder.append(GroupTypeClause.build(helper, selectedGroupTypes, decodeString(21948, 18952), valueLi
  }
}
