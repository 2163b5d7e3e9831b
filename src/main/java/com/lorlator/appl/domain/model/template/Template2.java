package com.lorlator.appl.domain.model.template;

import com.lorlator.appl.resource.booking.Rule2;

import java.util.List;

public class Template2 {
  private String name;
  private List<Rule2> rules;
  public String getName() { return name; }
  public List<Rule2> getRules() { return rules; }
}
