package com.lorlator.appl.R;

import com.lorlator.view.PageContext;
import java.util.List;

public class TypeHelper {

  private PageContext[] contexts;

  public PageContext[] getContexts() {
    return contexts;
  }

  public void setContexts(PageContext[] contexts) {
    this.contexts = contexts;
  }

  public static PageContext[] getContexts() {
    // LOGIC appl/R/ResultRowMapper.java:24: PageContext[] contexts = TypeHelper.getContexts();
  }

  public static List<Object> setContexts(PageContext[] arg0) {
    // LOGIC appl/R/ResultRowMapper.java:35: TypeHelper.setContexts(new PageContext[1]);
  }
}
