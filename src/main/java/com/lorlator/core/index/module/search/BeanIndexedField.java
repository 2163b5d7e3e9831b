package com.lorlator.core.index.module.search;

import com.google.common.collect.Multimap;
import com.lorlator.core.ContextManager;
import com.lorlator.core.index.query.clause.QueryClause;

import java.util.ArrayList;
import java.util.Set;

import org.apache.lucene.search.BooleanClause.Occur;

/**
 * The criteria a request sets through its properties, each limiting the hits by a field of the index.
 */
public enum BeanIndexedField {

	/** The learning objects the request is limited to. */
	LEARNING_IDS {
		@Override
		public void addClauses(final ContextManager contextManager, final ReferenceResourceSearchRequest request,
				final Multimap<Occur, QueryClause> clauses) {
			final Set<String> ids = request.getLearningIds();
			// A null or empty set adds no clause, so the hits are not limited rather than none
			// matching.
			if (ids != null && !ids.isEmpty()) {
				ModuleField.LEARNING_ID.addFilterClauses(clauses, new ArrayList<>(ids));
			}
		}
	};

	public abstract void addClauses(ContextManager contextManager, ReferenceResourceSearchRequest request,
			Multimap<Occur, QueryClause> clauses);
}
