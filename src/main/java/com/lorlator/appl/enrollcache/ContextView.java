/*
 * Wraps an eligibility context for one enrollment node and forwards every interface method
 * unchanged to it. The view therefore answers with the same user, target, transcript, cells and
 * source as the context it wraps.
 */
package com.lorlator.appl.enrollcache;

import com.google.common.collect.Table;
import com.lorlator.core.maintenance.CourseRecord;
import com.lorlator.dao.records.RecordSource;
import com.lorlator.appl.transcript.TranscriptEntry2;
import com.lorlator.dao.record.EnrollmentRecord;

import java.util.List;

/**
 * The context as one node sees it.
 */
final class ContextView implements EligibilityContext {
    private final EligibilityContext context;
    private final AbstractEnrollmentNode node;

    ContextView(EligibilityContext context, AbstractEnrollmentNode node) {
        this.context = context;
        this.node = node;
    }

    /**
     * Because the view forwards instead of answering itself, a wrapped context that keeps the
     * interface's default still throws UnsupportedOperationException here.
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

    /**
     * The view adds no copy: whatever table the wrapped context returns is handed out as it is.
     */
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
