/*
 * Builds one ProgramEnrollmentNode for each catalog item in the course spec. It loads the spec's
 * courses, then lets collectItems parse the item keys and add each item's member courses to the
 * same map. Every node gets only the completion-mode rule, not the createQuery rule the other
 * loaders add. Each node also gets its own record filter and SessionDateResolver. The result is an
 * immutable list in item-key order.
 */
package com.lorlator.appl.sync;

import com.google.common.collect.ImmutableList;
import com.lorlator.appl.Course;
import com.lorlator.appl.enablement.CourseRef;
import com.lorlator.appl.eligibility3.CourseSpec;
import com.lorlator.appl.enroll.cache.EnrollmentNode;
import com.lorlator.appl.enrollcache.ProgramEnrollmentNode;
import com.lorlator.appl.eligibility.SessionDateResolver;
import com.lorlator.appl.enroll.cache.filter.BaseRecordFilter;
import com.lorlator.appl.enroll.cache.filter.RecordFilter;
import com.lorlator.appl.enroll.cache.filter.TargetRecordFilter;
import com.lorlator.appl.enroll.cache.filter.WrappingRecordFilter;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.record.RecordKind;
import com.lorlator.view.PageContext;

import java.sql.Connection;
import java.util.List;
import java.util.Map;

class BuilderListLoader
extends ObjectListLoader {
    @Override
    public List<EnrollmentNode> loadItems(ContextManager contextManager, Connection connection, CourseSpec courseSpec) {
        ImmutableList.Builder builder = ImmutableList.builder();
        Map<String, Course> map = contextManager.getRegistry().getCourseLoader().loadCourses(connection, courseSpec.getCourseIds());
        PageContext[] contexts = IMPORT.getContexts();
        List<CourseRef> list = this.collectItems(contextManager, connection, map, courseSpec);
        // Only the completion-mode rule is included, so no UnrestrictedRule or CourseSpecRule
        // applies to these nodes.
        ImmutableList rules = ImmutableList.of(courseSpec.getCompletionMode().createRule(courseSpec));
        for (CourseRef courseRef : list) {
            // A new filter and resolver are built for each item, so no filter instance is shared
            // between nodes.
            RecordFilter recordFilter = new BaseRecordFilter(courseSpec);
            SessionDateResolver sessionDateResolver = new SessionDateResolver(courseSpec, contextManager, connection);
            if (courseSpec.getCompletionMode() == CompletionMode.COMPLETE_OR_ON_TARGET) {
                // The target filter wraps the base filter only in COMPLETE_OR_ON_TARGET mode. The
                // wrapping filter, when the spec asks for it, is applied after and therefore sits
                // outermost.
                recordFilter = new TargetRecordFilter(recordFilter, courseSpec.getTarget());
            }
            if (courseSpec.isWrapped()) {
                recordFilter = new WrappingRecordFilter(recordFilter);
            }
            // The map passed in already holds member courses added by collectItems, not only the
            // spec's course ids.
            builder.add(new ProgramEnrollmentNode(courseRef, map, courseSpec, recordFilter, rules, RecordKind.TOP_LEVEL, sessionDateResolver, contextManager));
            if (contexts == null) {
                break;
            }
        }
        return builder.build();
    }
}
