package com.lorlator.appl.content;

import java.util.List;

public interface Navigable {


  SequencingControl getSequencing();

  boolean isLeaf();

  List<Object> getChildNodes();

  String getNodeId();
}
