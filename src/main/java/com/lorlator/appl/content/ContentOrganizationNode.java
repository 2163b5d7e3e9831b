package com.lorlator.appl.content;

import com.lorlator.b.a.SequencingControl;

/**
 * A node of a content organization: an item (leaf) that launches a content item, or a cluster of
 * child nodes.
 */
public class ContentOrganizationNode implements Navigable {

  private final String nodeId;
  private final String itemId;
  private final String title;
  private final SequencingControl sequencing;
  private final ContentOrganizationNodes childNodes;

  public ContentOrganizationNode(String nodeId, String itemId, String title, SequencingControl sequencing,
      ContentOrganizationNodes childNodes) {
    this.nodeId = nodeId;
    this.itemId = itemId;
    this.title = title;
    this.sequencing = sequencing;
    this.childNodes = childNodes;
  }

  @Override
  public String getNodeId() {
    return nodeId;
  }

  /** The content item the node launches (null for clusters). */
  public String getItemId() {
    return itemId;
  }

  public String getTitle() {
    return title;
  }

  @Override
  public SequencingControl getSequencing() {
    return sequencing;
  }

  @Override
  public boolean isLeaf() {
    return childNodes.getNodeIdList().isEmpty();
  }

  @Override
  public ContentOrganizationNodes getChildNodes() {
    return childNodes;
  }
}
