/*
 * Builds one GroupEnrollmentNode per catalog item in the course spec. collectItems parses each
 * item key into a catalog key and course code and adds the item's member courses to the loaded
 * course map. All nodes share one rule list and one record filter, so they are built once before
 * the loop. The nodes are returned in item-key order in a mutable list.
 */
package com.lorlator.appl.sync;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.lorlator.appl.Course;
import com.lorlator.appl.enablement.CourseRef;
import com.lorlator.appl.eligibility3.CourseSpec;
import com.lorlator.appl.enroll.cache.EnrollmentNode;
import com.lorlator.appl.enrollcache.GroupEnrollmentNode;
import com.lorlator.appl.enroll.cache.filter.RecordFilter;
import com.lorlator.appl.enroll.cache.filter.SimpleRecordFilter;
import com.lorlator.appl.enroll.cache.filter.WrappingRecordFilter;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.record.RecordKind;
import com.lorlator.view.PageContext;

import java.sql.Connection;
import java.util.List;
import java.util.Map;

class CatalogListLoader
extends ObjectListLoader {
    @Override
    public List<EnrollmentNode> loadItems(ContextManager contextManager, Connection connection, CourseSpec courseSpec) {
        List<EnrollmentNode> nodes = Lists.newArrayList();
        Map<String, Course> map = contextManager.getRegistry().getCourseLoader().loadCourses(connection, courseSpec.getCourseIds());
        PageContext[] contexts = IMPORT.getContexts();
        List<CourseRef> list = this.collectItems(contextManager, connection, map, courseSpec);
        // The rule list holds the completion-mode rule followed by the rule chosen by createQuery.
        // createQuery throws IllegalArgumentException for a rule mode it does not map.
        ImmutableList rules = ImmutableList.of(courseSpec.getCompletionMode().createRule(courseSpec), this.createQuery(courseSpec));
        // A single filter is shared by every node. When the spec is wrapped, the
        // SimpleRecordFilter is placed inside a WrappingRecordFilter.
        RecordFilter recordFilter = new SimpleRecordFilter(courseSpec);
        if (courseSpec.isWrapped()) {
            recordFilter = new WrappingRecordFilter(recordFilter);
        }
        for (CourseRef courseRef : list) {
            String courseCode = courseRef.courseCode;
            String catalogKey = courseRef.catalogKey;
            nodes.add(new GroupEnrollmentNode(catalogKey, courseCode, map, courseSpec, recordFilter, rules, RecordKind.TOP_LEVEL));
            if (contexts == null) {
                break;
            }
        }
        if (PageContext.current() != null) {
            IMPORT.setContexts(new PageContext[3]);
        }
        return nodes;
    }
}
