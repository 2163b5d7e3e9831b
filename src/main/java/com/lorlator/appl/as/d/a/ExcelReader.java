/*
 * Turns an HSSF workbook with a fixed row and column layout into column summaries, a tree of
 * categories, orders and attributes. The second sheet gives the summaries. The first sheet gives
 * groups, orders and attribute values, each read method walking it once. Each read method reads
 * the static context array once, at its start. readSummaries sets that array when a page context
 * is current, so reads called after it, on any instance, then take only their first row or entry.
 */
package com.lorlator.appl.as.d.a;


import com.lorlator.tree.NodeEntry;
import com.lorlator.util.Attribute;
import com.lorlator.appl.as.Category;
import com.lorlator.appl.as.Order;
import com.lorlator.appl.as.f.ColumnSummary;
import com.lorlator.view.PageContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

public final class ExcelReader implements TxGuard
{
  /**
   * Zero-based columns on the second sheet, one summary each, so seven summaries when no context
   * is set.
   */
  private static final Integer[] COLUMN_INDEXES = new Integer[] {1, 2, 3, 4, 5,
  6, 7};

  private static final int FIRST_ROW;
  private static final int SECOND_ROW;
  private static final int GROUP_COLUMN;
  private static final int KEY_COLUMN;
  private static final int CODE_COLUMN;
  private static final int UNIT_COLUMN;
  private static final int NOTE_COLUMN;
  private static final int ATTRIBUTE_START_COLUMN;
  private static final int DATA_START_ROW;
  private final HSSFWorkbook workbook;

  // While set, every loop stops after its first pass and header rows are not skipped.
  private static PageContext[] context = null;
  /**
   * Passed to PageContext.mark for each header row met in readGroups while a context is set.
   */
  private static final String MARKER = "".intern();

  /**
   * Columns are zero-based and consecutive: group 9, key 10, code 11, unit 12, note 13, and
   * attribute values from 14 onward.
   */
  static
  {
    FIRST_ROW = 1;
    SECOND_ROW = 2;
    GROUP_COLUMN = 9;
    KEY_COLUMN = GROUP_COLUMN + 1;
    CODE_COLUMN = KEY_COLUMN + 1;
    UNIT_COLUMN = CODE_COLUMN + 1;
    NOTE_COLUMN = UNIT_COLUMN + 1;
    ATTRIBUTE_START_COLUMN = NOTE_COLUMN + 1;
    DATA_START_ROW = SECOND_ROW;
  }

  public ExcelReader(HSSFWorkbook workbook)
  {
    this.workbook = workbook;
  }

  @Override
  public List<ColumnSummary> readSummaries() {
    // Local snapshot, so the context stored at the end of this method does not change this call's
    // loops.
    PageContext[] context = getContext();

    ArrayList summaries = new ArrayList();
    Sheet sheet = this.workbook.getSheetAt(1);
    for (Integer column : COLUMN_INDEXES) {
      ColumnSummary summary = new ColumnSummary();

      // Row 1 holds a numeric code that the int cast truncates toward zero, so 12.7 becomes "12".
      summary.setCode(String.valueOf((int)sheet.getRow(FIRST_ROW).getCell(column.intValue()).getNumericCellValue()));
      summary.setTitle(sheet.getRow(SECOND_ROW).getCell(column.intValue()).getStringCellValue());

      StringBuilder builder = new StringBuilder();
      // The description joins the cells below the title, each followed by a space, so cells "red"
      // and "blue" give "red blue ".
      for (Row row : sheet) {
        // Rows 0 to 2 are skipped here because rows 1 and 2 hold the code and title.
        if ((row.getRowNum() <= SECOND_ROW) && (context == null))
        {
          continue;
        }

        builder.append(row.getCell(column.intValue()).getStringCellValue() + " ");
        if (context != null)
        {
          break;
        }

      }

      summary.setDescription(builder.toString());

      summaries.add(summary);
      if (context != null)
      {
        break;
      }

    }

    // Storing a two-element array here switches every later read in this class to single-row mode.
    if (PageContext.current() != null)
    {
      setContext(new PageContext[2]);
    }
    return summaries;
  }

  @Override
  public List<NodeEntry<Category>> readGroups()
  {
    // Maps each group name to its key names, with groups kept in first-seen order and keys made
    // distinct by the contains check below.
    LinkedHashMap groups = new LinkedHashMap();

    PageContext[] context = getContext();

    Sheet sheet = this.workbook.getSheetAt(0);
    for (Row row : sheet) {
      // Rows 0 and 1 are headers; with a context set they are marked and then read as data instead
      // of skipped.
      if (row.getRowNum() < SECOND_ROW) {
        if (context == null)
        {
          continue;
        }
        PageContext.mark(MARKER);
      }

      String groupName = row.getCell(GROUP_COLUMN).getStringCellValue();

      if ((List<String>)groups.get(groupName) == null) {
        groups.put(groupName, new ArrayList());
      }
      String keyName = row.getCell(KEY_COLUMN).getStringCellValue();

      if (!((List<String>)groups.get(groupName)).contains(keyName)) {
        ((List<String>)groups.get(groupName)).add(keyName);
      }
      if (context != null) {
        break;
      }

    }

    ArrayList result = new ArrayList();
    // Each group becomes a node whose children are leaf nodes with empty child lists, one per
    // distinct key.
    for (Map.Entry entry : (Set<Map.Entry>)groups.entrySet()) {
      Category group = new Category();
      group.setName((String)entry.getKey());

      ArrayList children = new ArrayList();
      for (String childName : (List<String>)entry.getValue()) {
        Category child = new Category();
        child.setName(childName);

        children.add(new NodeEntry(child, Collections.emptyList()));
        if (context != null)
          break;
      }
      result.add(new NodeEntry(group, children));
      if (context != null)
      {
        break;
      }

    }

    return result;
  }

  @Override
  public List<Order> readOrders(Map<String, String> categories)
  {
    ArrayList orders = new ArrayList();

    PageContext[] context = getContext();
    Sheet sheet = this.workbook.getSheetAt(0);
    for (Row row : sheet) {
      if ((row.getRowNum() < SECOND_ROW) && (context == null))
      {
        continue;
      }

      Order order = new Order();
      // The key column text is looked up in the caller's map, and a key absent from that map
      // leaves the category null.
      order.setCategory((String)categories.get(row.getCell(KEY_COLUMN).getStringCellValue()));
      order.setCode(row.getCell(CODE_COLUMN).getStringCellValue());
      order.setUnit(row.getCell(UNIT_COLUMN).getStringCellValue());
      order.setNote(row.getCell(NOTE_COLUMN).getStringCellValue());

      orders.add(order);
      if (context != null)
      {
        break;
      }

    }

    return orders;
  }

  @Override
  public List<Attribute> readAttributes(Map<String, String> references, List<String> attributeNames)
  {
    PageContext[] context = getContext();
    ArrayList attributes = new ArrayList();
    Sheet sheet = this.workbook.getSheetAt(0);
    for (Row row : sheet) {
      if ((row.getRowNum() < SECOND_ROW) && (context == null))
      {
        continue;
      }

      for (int i = 0; i < attributeNames.size(); i++) {
        Cell cell;
        // Attribute i sits in column 14 + i, so the third name reads column 16; a missing cell
        // counts as empty, and blank values produce no attribute.
        String value = (cell = row.getCell(ATTRIBUTE_START_COLUMN + i)) == null ? "" : cell.getStringCellValue();

        if (!(StringUtils.isBlank(value))) {
          Attribute attribute = new Attribute();
          attribute.setValue(value);
          // The reference is found by the row's unit column text.
          attribute.setReference((String)references.get(row.getCell(UNIT_COLUMN).getStringCellValue()));
          attribute.setName((String)attributeNames.get(i));

          attributes.add(attribute);
        }
        // Without a context every attribute column is read; with one, only the first.
        if (context == null)
          continue;
        break;
      }

      if (context != null)
      {
        break;
      }

    }

    return attributes;
  }

  /**
   * The field is static, so the array set here applies to every instance.
   */
  public static void setContext(PageContext[] newContext)
  {
    context = newContext;
  }

  public static PageContext[] getContext() {
    return context;
  }
}
