package com.lorlator.appl.content;

import java.util.ArrayList;
import java.util.List;

public class ContentOrganizationNode {

  private boolean leaf = false;
  private SequencingControl sequencing;
  private List<Object> childNodes = new ArrayList<>();
  private String itemId;
  private String nodeId;

  public boolean isLeaf() {
    return leaf;
  }

  public SequencingControl getSequencing() {
    return sequencing;
  }

  public List<Object> getChildNodes() {
    return childNodes;
  }

  public String getItemId() {
    return itemId;
  }

  public String getNodeId() {
    return nodeId;
  }
}
