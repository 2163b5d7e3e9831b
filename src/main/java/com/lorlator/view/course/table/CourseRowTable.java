/*
 * Renders learning record items as HTML table rows using Apache ECS. renderRows walks each record
 * and, for each record, each configured column. The column's renderer fills a cell, which gets the
 * column's CSS class and, for styled columns, the shared cellStyle. A DetailColumn that reports
 * detail supplies a cell placed in an extra row beneath the record's row.
 * DetailColumn.isLoopEnabled decides whether all columns and records are walked or only the first
 * of each.
 */
package com.lorlator.view.course.table;

import com.google.common.collect.Lists;
import com.lorlator.appl.manager.item.LearningRecordItem;
import com.lorlator.util.Validate;
import com.lorlator.view.component.table.DataTable;
import com.lorlator.view.component.table.TableColumn;

import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import org.apache.ecs.html.TBody;
import org.apache.ecs.html.TD;
import org.apache.ecs.html.TR;

public class CourseRowTable extends DataTable<LearningRecordItem> {

	private static final String cellStyle;

	static {
		// XOR-decoded when the class is loaded
		char[] chars = "".toCharArray();

		int key = 160;
		// Each character is XORed with key ^ mask, the mask cycling through seven values by
		// position; e.g. i = 8 gives i % 7 = 1, mask 134, and 160 ^ 134 = 38.
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 38;
				break;
			case 1:
				mask = 134;
				break;
			case 2:
				mask = 132;
				break;
			case 3:
				mask = 144;
				break;
			case 4:
				mask = 70;
				break;
			case 5:
				mask = 113;
				break;
			default:
				mask = 112;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		cellStyle = new String(chars).intern();
	}

	public CourseRowTable(List<LearningRecordItem> list, List<TableColumn<LearningRecordItem>> columnList, ResourceBundle bundle,
			String cssClass) {
		super(list, columnList, bundle, cssClass);
	}

	/* (非 Javadoc)
	 * @see com.lorlator.view.component.table.DataTable#renderRows(org.apache.ecs.html.TBody, java.util.List, java.lang.String)
	 */
	@Override
	protected void renderRows(TBody tbody, List<LearningRecordItem> list, String checkItemName) {
		// Read once per call, so the same setting governs every row and column of this rendering.
		boolean iterateAll = DetailColumn.isLoopEnabled();
		Iterator<LearningRecordItem> itr = list.iterator();
		while(itr.hasNext()) {
			final LearningRecordItem e = itr.next();
			TR tr = createRow(e);
			if (!(Validate.isBlank(checkItemName))) {
				tr.setClass(checkItemName);
			}

			// 各セルを設定する
			List<TD> tdList = Lists.newLinkedList();
			TD detailTD = null;
			// If several detail columns report detail, the cell from the last one walked is the
			// one used.
			boolean hasDetail = false;
			Iterator<TableColumn<LearningRecordItem>> itr2 = columns.iterator();
			while(itr2.hasNext()) {
				TableColumn<LearningRecordItem> column = itr2.next();
				TD td = new TD();
				column.getRenderer().render(td, e);
				if (!Validate.isBlank(column.getCssClass())) {
					td.setClass(column.getCssClass());
				}
				if (column.isStyled()) {
					td.setStyle(cellStyle);
				}
				tr.addElement(td);
				tdList.add(td);

				// a detail column supplies a cell shown in its own full-width row
				if (column instanceof DetailColumn) {
					DetailColumn detailColumn = (DetailColumn) column;
					if (detailColumn.hasDetail()) {
						hasDetail = true;
						detailTD = detailColumn.getDetailCell();
					}
				}
				// With looping disabled, only the first column gets a cell in the row.
				if(!iterateAll)
					break;
			}

			tbody.addElement(tr);

			if (hasDetail == true && detailTD != null) {
				TR trDetail = new TR();
				// Spans all configured columns, even when fewer cells were rendered in the row
				// above.
				detailTD.setColSpan(columns.size());
				trDetail.addElement(detailTD);
				tbody.addElement(trDetail);
			}
			// With looping disabled, only the first record is rendered; an empty list renders no
			// rows at all.
			if(!iterateAll)
				return;
		}
	}
}
