package com.lorlator.appl.as.d.a;

import com.lorlator.appl.as.Category;
import com.lorlator.appl.as.Order;
import com.lorlator.appl.as.f.ColumnSummary;
import com.lorlator.tree.NodeEntry;
import com.lorlator.util.Attribute;

import java.util.List;
import java.util.Map;

/**
 * Reads the parts of an assessment import workbook: the column summaries, the category tree, the
 * orders and the attributes.
 */
public interface TxGuard {

  List<ColumnSummary> readSummaries();

  /**
   * The categories as a tree of nodes.
   */
  List<NodeEntry<Category>> readGroups();

  /**
   * Orders are read with the categories map given, one entry per category string.
   */
  List<Order> readOrders(Map<String, String> categories);

  List<Attribute> readAttributes(Map<String, String> references, List<String> attributeNames);
}
