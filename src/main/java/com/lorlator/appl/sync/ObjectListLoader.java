package com.lorlator.appl.sync;

import com.google.common.collect.FluentIterable;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.lorlator.appl.Course;
import com.lorlator.appl.LearningField;
import com.lorlator.appl.catalog.access.AccessChecker;
import com.lorlator.appl.enablement.BaseItem;
import com.lorlator.appl.enablement.CourseRef;
import com.lorlator.appl.eligibility3.CourseSpec;
import com.lorlator.appl.enroll.cache.EnrollmentNode;
import com.lorlator.appl.enroll.cache.eligibility.CourseSpecRule;
import com.lorlator.appl.eligibility.EligibilityRule;
import com.lorlator.appl.enroll.cache.eligibility.UnrestrictedRule;
import com.lorlator.core.ContextManager;
import com.lorlator.util.Pair;
import com.lorlator.view.PageContext;

import java.sql.Connection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public abstract class ObjectListLoader {
    public abstract List<EnrollmentNode> loadItems(ContextManager contextManager, Connection connection, CourseSpec courseSpec);

    /**
     * Maps the spec's rule mode through RuleModeSwitch.caseIndex, indexed by enum ordinal. Index 1
     * gives an UnrestrictedRule and index 2 a CourseSpecRule built from the spec.
     */
    public EligibilityRule createQuery(CourseSpec courseSpec) {
        switch (RuleModeSwitch.caseIndex[courseSpec.getRuleMode().ordinal()]) {
            case 1: {
                return new UnrestrictedRule();
            }
            case 2: {
                return new CourseSpecRule(courseSpec);
            }
        }
        // Any other index, including a mode with no entry in the switch table, ends up here.
        throw new IllegalArgumentException();
    }

    /**
     * Expects the map to already hold each item's catalog entry under its catalog key. Returns one
     * CourseRef per item key and adds the items' member courses to that same map.
     */
    List<CourseRef> collectItems(ContextManager contextManager, Connection connection, Map<String, Course> map, CourseSpec courseSpec) {
        List<CourseRef> courseRefs = Lists.newArrayList();
        PageContext[] contexts = IMPORT.getContexts();
        HashSet keys = Sets.newHashSet();
        for (String itemKey : courseSpec.getItemKeys()) {
            Pair pair = AccessChecker.splitKey(itemKey);
            // splitKey's pair is passed to CourseRef as second part first, then first part.
            CourseRef courseRef = new CourseRef((String)pair.second, (String)pair.first);
            courseRefs.add(courseRef);
            // Fails with NullPointerException if the map lacks the catalog key, and fails through
            // get() if the catalog has no child with the course code. The member keys go into a
            // set, so members shared by several items are loaded once.
            FluentIterable.from(((LearningField)((BaseItem)map.get(courseRef.catalogKey)).findChild(courseRef.courseCode).get()).getMembers()).transform(new KeyFunction(this)).copyInto(keys);
            if (contexts == null) {
                break;
            }
        }
        // All member keys are loaded in one call after the loop, and putAll lets these entries
        // replace any existing ones with the same key.
        Map loaded = contextManager.getRegistry().getCourseLoader().loadCourses(connection, Lists.newArrayList(keys));
        map.putAll(loaded);
        return courseRefs;
    }
}
