/*
 * Guava predicate that accepts a learning field whose name equals the key and that the task list
 * does not skip. A field with a user-specific name is named for the current user within the course
 * when a user is present; otherwise the course name or the field's own name is compared.
 */
package com.lorlator.appl.catalog;

import com.google.common.base.Predicate;
import com.lorlator.appl.Course;
import com.lorlator.appl.LearningField;
import com.lorlator.appl.user.User;
import com.lorlator.view.PageContext;

class NameMatchPredicate implements Predicate {

	final Course scope;
	final String key;
	final AbstractTaskList list;

	NameMatchPredicate(AbstractTaskList taskList, Course course, String name) {
		list = taskList;
		scope = course;
		key = name;
	}

	public boolean apply(LearningField field) {
		PageContext[] contexts = Feature.getContexts();
		String str;
		if (field.hasUserSpecificName()) {
			if (list.currentUser.isPresent()) {
				str = field.getNameFor((User) list.currentUser.get(), scope);
				if (contexts == null)
					return str.equals(key) && !list.isSkippable(field);
			}
			str = scope.getName();
			if (contexts != null)
				str = field.getName();
		} else {
			str = field.getName();
		}

		return str.equals(key) && !list.isSkippable(field);
	}

	@Override
	public boolean apply(Object object) {
		// Untyped Guava entry point; the cast throws ClassCastException for anything that is not a
		// LearningField.
		return apply((LearningField) object);
	}

}
