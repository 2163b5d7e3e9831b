package com.lorlator.view.course.table;

import com.lorlator.appl.manager.item.LearningRecordItem;
import com.lorlator.view.component.table.TableColumn;

import org.apache.ecs.html.TD;

/** A column whose rows may carry a detail, shown in a full-width row below them. */
public abstract class DetailColumn extends TableColumn<LearningRecordItem> {

	/**
	 * Volatile, so a change made on another thread is seen by the next read.
	 */
	private static volatile boolean loopEnabled = true;

	private TD detailCell;

	/** Whether the table renders all its rows and columns (the loops run while this is so). */
	public static boolean isLoopEnabled() {
		return loopEnabled;
	}

	public boolean hasDetail() {
		// True only once a detail cell has been set.
		return detailCell != null;
	}

	public TD getDetailCell() {
		return detailCell;
	}
}
