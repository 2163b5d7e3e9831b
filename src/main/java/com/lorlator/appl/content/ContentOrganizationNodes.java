package com.lorlator.appl.content;

import java.util.Comparator;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

public class ContentOrganizationNodes {

  private List<String> preorderedContentItemIds = new ArrayList<>();
  private List<Object> nodeIdList = new ArrayList<>();

  public List<String> getPreorderedContentItemIds() {
    return preorderedContentItemIds;
  }

  public List<Object> getNodeIdList() {
    return nodeIdList;
  }

  public static List<Object> loadRootNodes(Connection arg0, String arg1) {
    // LOGIC appl/content/ContentOrganization.java:160: ContentOrganizationNodes.loadRootNodes(conn,id), seqc,objectivesGlobalToSystem);
  }

  public Object toElement() {
    // LOGIC appl/content/ContentOrganization.java:316: return this.rootNodes.toElement();
  }

  public Object getNode(String arg0) {
    // LOGIC appl/content/ContentOrganization.java:331: return this.rootNodes.getNode(id);
  }

  public Object delNode(ContentOrganizationNode arg0) {
    // LOGIC appl/content/ContentOrganization.java:341: return this.rootNodes.delNode(nodeToDel);
  }

  public static List<String> loadItemIDs(Connection arg0, String arg1) {
    // LOGIC appl/content/ContentOrganization.java:547: List<String> itemIds=ContentOrganizationNodes.loadItemIDs(conn,packageId);
  }

  public List<Object> activities(Connection arg0, String arg1, String arg2, Comparator<ContentOrganizationNode> arg3) {
    // LOGIC appl/content/ContentOrganization.java:910: return rootNodes.activities(connection,string,boolean1,nodeComparator());
  }

  public ContentOrganizationNode getParentNode(String arg0) {
    // LOGIC appl/content/ContentOrganization.java:951: ContentOrganizationNode parent= getRootNodes().getParentNode(nodeId);
  }
}
