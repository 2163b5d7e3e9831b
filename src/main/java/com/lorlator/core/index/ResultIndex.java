package com.lorlator.core.index;

import com.lorlator.dao.record.ResultRecord;

/**
 * The index of the eligibility results.
 */
public class ResultIndex extends IndexManager<ResultRecord> {

	public ResultIndex(final IndexType type) {
		// The cast holds because IndexManager passes the index itself to the factory.
		super(type, ResultRecord.class, index -> new ResultDocumentMapper((ResultIndex) index));
	}
}
