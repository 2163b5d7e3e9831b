package com.lorlator.dao.localized;

/** A holder of question fields that a field predicate belongs to. */
interface QuestionOwner {
}
