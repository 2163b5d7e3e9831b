/*
 * Builds an HSSF workbook in memory with a catalog sheet and a summary sheet and checks what
 * ExcelReader reads from it. From catalog it reads a group tree, orders with mapped category ids,
 * and attributes with mapped references; from summary it reads one column summary per column.
 */
package com.lorlator.appl.as.d.a;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lorlator.appl.as.Category;
import com.lorlator.appl.as.Order;
import com.lorlator.appl.as.f.ColumnSummary;
import com.lorlator.tree.NodeEntry;
import com.lorlator.util.Attribute;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.jupiter.api.Test;

class ExcelReaderTest {

  /**
   * Writes values into consecutive cells from the given column onward. It reuses an existing row
   * so several calls can fill one row, as the summary loop does for rows 2 to 4, one cell per
   * pass.
   */
  private static void put(Sheet sheet, int row, int column, String... values) {
    Row r = sheet.getRow(row) == null ? sheet.createRow(row) : sheet.getRow(row);
    for (String value : values) {
      r.createCell(column++).setCellValue(value);
    }
  }

  @Test
  void catalogSheetGivesGroupsOrdersAttributesAndSummaries() throws Exception {
    try (HSSFWorkbook workbook = new HSSFWorkbook()) {
      Sheet catalog = workbook.createSheet("catalog");
      // Data starts at column 9. The two header rows do not show up in the groups, orders or
      // attributes read back.
      put(catalog, 0, 9, "header");
      put(catalog, 1, 9, "header");
      // Columns in order: group, category, code, unit, note, then one cell per attribute name. An
      // empty cell yields no attribute.
      put(catalog, 2, 9, "Tools", "Saws", "S1", "u1", "n1", "red", "");
      put(catalog, 3, 9, "Tools", "Drills", "D1", "u2", "n2", "", "big");
      put(catalog, 4, 9, "Paint", "Saws", "S2", "u1", "n3");
      Sheet summary = workbook.createSheet("summary");
      Row codes = summary.createRow(1);
      for (int column = 1; column <= 7; column++) {
        // Row 1 holds the numbers 10 to 70 in columns 1 to 7. The read-back code 70 prints without
        // a fraction.
        codes.createCell(column).setCellValue(column * 10);
        put(summary, 2, column, "T" + column);
        put(summary, 3, column, "a" + column);
        put(summary, 4, column, "b" + column);
      }
      ExcelReader reader = new ExcelReader(workbook);

      List<String> groups = new ArrayList<>();
      for (NodeEntry<Category> group : reader.readGroups()) {
        groups.add(group.value.getName() + group.children.stream().map(c -> c.value.getName()).toList());
      }
      // Saws appears under both groups. Groups keep the order in which they first appear, and so
      // do their categories.
      assertEquals(List.of("Tools[Saws, Drills]", "Paint[Saws]"), groups);
      List<String> orders = new ArrayList<>();
      for (Order o : reader.readOrders(Map.of("Saws", "cat-s", "Drills", "cat-d"))) {
        orders.add(o.getCategory() + " " + o.getCode() + " " + o.getUnit() + " " + o.getNote());
      }
      // Category names are turned into ids through the map given to readOrders.
      assertEquals(List.of("cat-s S1 u1 n1", "cat-d D1 u2 n2", "cat-s S2 u1 n3"), orders);
      List<String> attributes = new ArrayList<>();
      for (Attribute a : reader.readAttributes(Map.of("u1", "r1", "u2", "r2"), List.of("colour", "size"))) {
        attributes.add(a.getName() + "=" + a.getValue() + "@" + a.getReference());
      }
      // Values pair with the names colour and size by position, and the unit is looked up in the
      // map to give the reference. Empty cells and row 4, which has no attribute cells, add
      // nothing.
      assertEquals(List.of("colour=red@r1", "size=big@r2"), attributes);
      List<ColumnSummary> summaries = reader.readSummaries();
      assertEquals(7, summaries.size());
      ColumnSummary last = summaries.get(6);
      // The description is a7 b7 with a trailing space, rows 3 and 4 joined.
      assertEquals("70 T7 a7 b7 ", last.getCode() + " " + last.getTitle() + " " + last.getDescription());
    }
  }
}
