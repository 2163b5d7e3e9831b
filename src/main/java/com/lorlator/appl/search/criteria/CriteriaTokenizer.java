package com.lorlator.appl.search.criteria;

import java.util.List;

public class CriteriaTokenizer {


  public static List<String> tokenize(String arg0) {
    // LOGIC appl/usersearch/UserSearchFilter.java:314: List<String> tokenizedValues = CriteriaTokenizer.tokenize(values);
  }
}
