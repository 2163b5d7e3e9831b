/*
 * Builds one LeafEnrollmentNode for each item key in the course spec. The item key is used both as
 * the node key and as the lookup key into the courses loaded for the spec's course ids. All nodes
 * share one rule list, made of the completion-mode rule and the createQuery rule, and one record
 * filter, which is wrapped when the spec asks for it. No member courses are loaded, because
 * collectItems is never called here.
 */
package com.lorlator.appl.sync;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.lorlator.appl.Course;
import com.lorlator.appl.eligibility3.CourseSpec;
import com.lorlator.appl.enroll.cache.EnrollmentNode;
import com.lorlator.appl.enrollcache.LeafEnrollmentNode;
import com.lorlator.appl.enroll.cache.filter.RecordFilter;
import com.lorlator.appl.enroll.cache.filter.SimpleRecordFilter;
import com.lorlator.appl.enroll.cache.filter.WrappingRecordFilter;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.record.RecordKind;
import com.lorlator.view.PageContext;

import java.sql.Connection;
import java.util.List;
import java.util.Map;

class SimpleListLoader
extends ObjectListLoader {
    @Override
    public List<EnrollmentNode> loadItems(ContextManager contextManager, Connection connection, CourseSpec courseSpec) {
        List<EnrollmentNode> nodes = Lists.newArrayList();
        PageContext[] contexts = IMPORT.getContexts();
        Map<String, Course> map = contextManager.getRegistry().getCourseLoader().loadCourses(connection, courseSpec.getCourseIds());
        // createQuery throws IllegalArgumentException for an unmapped rule mode, before any node
        // is built.
        ImmutableList rules = ImmutableList.of(courseSpec.getCompletionMode().createRule(courseSpec), this.createQuery(courseSpec));
        RecordFilter recordFilter = new SimpleRecordFilter(courseSpec);
        if (courseSpec.isWrapped()) {
            recordFilter = new WrappingRecordFilter(recordFilter);
        }
        for (String itemKey : courseSpec.getItemKeys()) {
            // map.get returns null for an item key with no loaded course, and that null is passed
            // to the node unchanged. The two null arguments and the final true are the same for
            // every node.
            nodes.add(new LeafEnrollmentNode(itemKey, null, null, map.get(itemKey), courseSpec, recordFilter, rules, RecordKind.TOP_LEVEL, true));
            if (contexts == null) {
                break;
            }
        }
        return nodes;
    }
}
