/*
 * A Callable that asks the evaluator of the parent QueryOwner's service to evaluate an
 * AncestorTraversal built from this callable. The parent's scope is passed as an Optional, which
 * is empty when the scope is null. An ExecutionException from the evaluation is logged after
 * errorPrefix and returned as false instead of being thrown.
 */
package com.lorlator.appl.eligibility3;

import com.lorlator.util.logging.AppLogger;

import java.util.Optional;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

class QueryCallable implements Callable<Boolean> {
	
    final CourseSpec owner;
    final QueryOwner parent;
    private final static String errorPrefix;
    
    static {
        final char[] key = "".toCharArray();
        
        for (int i = 0, j = key.length, t = 0; i < j; i++) {
            key[(t + i)] = (char) (key[i] ^ 83 ^ new int[] { 12, 225, 99, 59, 12, 43, 18 }[i % 7]);
        }
        
        errorPrefix = new String(key).intern();
    }

	QueryCallable(final QueryOwner parent, final CourseSpec owner) {
		this.parent = parent;
		this.owner = owner;
	}
	
	@Override
	public final Boolean call() throws ExecutionException {
		try {
			return QueryOwner.getService(this.parent).getEvaluator()
					.evaluate(new AncestorTraversal(this), Optional.ofNullable(QueryOwner.getScope(this.parent)));
		} catch (final ExecutionException e) {
			AppLogger.getLogger().error(errorPrefix + e.getMessage());

            // Callers cannot tell a failed evaluation from a false one; the log line is the only
            // trace.
            return Boolean.FALSE;
		}
	}
}
