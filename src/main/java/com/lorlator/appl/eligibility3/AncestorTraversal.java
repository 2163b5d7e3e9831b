package com.lorlator.appl.eligibility3;

/** The spec of a query, handed to the evaluator that walks it. */
public class AncestorTraversal {
	private final QueryCallable query;

	public AncestorTraversal(QueryCallable query) {
		this.query = query;
	}

	public CourseSpec getSpec() {
		// The spec is read from the query's owner on each call.
		return query.owner;
	}
}
