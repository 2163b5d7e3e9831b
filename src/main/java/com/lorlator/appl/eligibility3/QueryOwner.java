package com.lorlator.appl.eligibility3;

import java.util.Optional;
import java.util.concurrent.ExecutionException;

/**
 * Runs the eligibility queries of course specs: the service whose evaluator answers them and the
 * scope (domain) they run in.
 */
public class QueryOwner {
	private final Service service;
	private final String scope;

	public QueryOwner(Service service, String scope) {
		this.service = service;
		this.scope = scope;
	}

	/**
	 * Package-level readers of the service and scope, returning exactly what the constructor was
	 * given.
	 */
	static Service getService(QueryOwner owner) {
		return owner.service;
	}

	static String getScope(QueryOwner owner) {
		return owner.scope;
	}

	/** Answers whether the spec reached by a traversal is satisfied, within an optional scope. */
	public interface Evaluator {
		/**
		 * The result is a boxed Boolean. A checked ExecutionException must be caught or declared
		 * by callers.
		 */
		Boolean evaluate(AncestorTraversal traversal, Optional<String> scope) throws ExecutionException;
	}

	/** Gives the evaluator of eligibility queries. */
	public interface Service {
		Evaluator getEvaluator();
	}
}
