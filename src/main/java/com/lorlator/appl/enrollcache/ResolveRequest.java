/*
 * Wraps an eligibility context together with one sub-module item and a candidate score, and
 * forwards every EligibilityContext method unchanged to the wrapped context. The two extra values
 * are readable only through the package-private getters, so code in this package can recover them
 * from a context it is handed.
 */
package com.lorlator.appl.enrollcache;

import com.google.common.collect.Table;
import com.lorlator.core.maintenance.CourseRecord;
import com.lorlator.dao.records.RecordSource;
import com.lorlator.appl.enablement.ChargeItem;
import com.lorlator.appl.transcript.TranscriptEntry2;
import com.lorlator.dao.record.EnrollmentRecord;

import java.util.List;

/**
 * The context for resolving the records of one sub-module of a program, with the score of the
 * program candidate it belongs to.
 */
final class ResolveRequest implements EligibilityContext {
    private final EligibilityContext context;
    private final ChargeItem submodule;
    /**
     * Boxed, so it may be null; the constructor stores it without any check.
     */
    private final Double score;

    ResolveRequest(EligibilityContext context, ChargeItem submodule, Double score) {
        this.context = context;
        this.submodule = submodule;
        this.score = score;
    }

    ChargeItem getSubmodule() {
        return submodule;
    }

    Double getScore() {
        return score;
    }

    /**
     * Even the defaulted methods are delegated, so a request over a non-learner context still
     * throws UnsupportedOperationException here.
     */
    @Override
    public String getUserId() {
        return context.getUserId();
    }

    @Override
    public String getAccessCode() {
        return context.getAccessCode();
    }

    @Override
    public EnrollmentRecord getTarget() {
        return context.getTarget();
    }

    @Override
    public TranscriptEntry2 getTranscript() {
        return context.getTranscript();
    }

    @Override
    public String getName() {
        return context.getName();
    }

    @Override
    public Table<String, String, List<CourseRecord>> getCells() {
        return context.getCells();
    }

    @Override
    public String getType() {
        return context.getType();
    }

    @Override
    public String getKind() {
        return context.getKind();
    }

    @Override
    public RecordSource getSource() {
        return context.getSource();
    }
}
