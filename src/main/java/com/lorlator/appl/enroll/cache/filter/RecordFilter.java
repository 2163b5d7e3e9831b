package com.lorlator.appl.enroll.cache.filter;

import com.lorlator.appl.tracking.node.source.GradeSource;

/** Picks the learner's records that grade an enrollment node. */
public abstract class RecordFilter extends GradeSource {
}
