package com.lorlator.appl.domain.model.template;

import java.util.List;

public class Template2 {
  private String name;
  private List<Rule2> rules;
  public String getName() { return name; }  // BEAN this.names.put(id, template.getName());
  public List<Rule2> getRules() { return rules; }  // BEAN for (Rule2 rule : template.getRules()) {
}
