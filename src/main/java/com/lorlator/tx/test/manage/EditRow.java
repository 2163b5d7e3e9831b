package com.lorlator.tx.test.manage;

import com.lorlator.appl.ar.result.QuestionItem;
import com.lorlator.util.Pair;

import java.util.List;

/**
 * A row of the random test editor: a question pool item, whether it is selected, checked or read-only,
 * its order and slot, and its question counts per language.
 */
public class EditRow {

	public QuestionItem item;

	public boolean selected;

	public boolean checked;

	public boolean readOnly;

	public String order;

	public String slot;

	/**
	 * Each pair holds a language and its question count; like every field here it is null until
	 * set.
	 */
	public List<Pair<String, Integer>> counts;
}
