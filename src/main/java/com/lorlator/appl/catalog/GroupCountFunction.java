/*
 * Sums the counts of a list of catalog records into one total; an empty list gives zero.
 */
package com.lorlator.appl.catalog;

import com.google.common.base.Function;
import com.lorlator.dao.appl.catalog.CatalogRecord;

import java.util.List;

/**
 * The total count of a group of records.
 */
final class GroupCountFunction implements Function<List<CatalogRecord>, Integer> {
	@Override
	public Integer apply(List<CatalogRecord> records) {
		int total = 0;
		for (CatalogRecord record : records) {
			// Counts 3, 0 and 4 give a total of 7.
			total += record.getCount();
		}
		return total;
	}
}
