/*
 * Maps a charged item to a tree node. It builds a course key from the item's course key and id,
 * and wraps that key with the item's feature in an instructor entry. The node's children are the
 * entries built from the charges the fetcher returns for that key's course and session. These
 * children are produced through the same renderer helper, passing the fetcher on.
 */
package com.lorlator.view.catalogviewer;

import com.google.common.base.Function;
import com.lorlator.appl.catalog.Feature;
import com.lorlator.appl.enablement.ChargeItem;
import com.lorlator.appl.manager.BatchFetcherFactory;
import com.lorlator.appl.sessions.InstructorEntry;
import com.lorlator.tree.NodeEntry;
import com.lorlator.tx.instructor.CourseKey;

/**
 * Turns a charged item of a session into the instructor's entry for it, with the entries of its own items below.
 */
public class InstructorEntryFunction implements Function<ChargeItem, NodeEntry<InstructorEntry>> {
    private final BatchFetcherFactory fetcher;

    public InstructorEntryFunction(BatchFetcherFactory fetcher) {
        this.fetcher = fetcher;
    }

    @Override
    public NodeEntry<InstructorEntry> apply(ChargeItem item) {
        CourseKey key = new CourseKey(item.getCourseKey(), item.getId());
        // A null feature becomes Feature.NONE, so every entry carries a feature.
        InstructorEntry entry = new InstructorEntry(key, item.getFeature() != null ? item.getFeature() : Feature.NONE);
        return new NodeEntry<>(entry, CatalogEntryRenderer.createInstructorEntries(
                fetcher.getCharges(key.getCourseId(), key.getSessionId()), fetcher));
    }
}
