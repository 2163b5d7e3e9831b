package com.lorlator.core;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * The servers the application runs on; this one is the local node.
 */
public final class Cluster {

  /**
   * One server of the cluster.
   */
  public static final class Node {
    private final String name;

    public Node(final String name) {
      this.name = name;
    }

    public String getName() {
      return name;
    }
  }

  private final Node localNode;

  public Cluster(final String localName) {
    this.localNode = new Node(localName != null ? localName : hostName());
  }

  private static String hostName() {
    try {
      return InetAddress.getLocalHost().getHostName();
    } catch (final UnknownHostException e) {
      return "localhost";
    }
  }

  public Node getLocalNode() {
    return localNode;
  }
}
