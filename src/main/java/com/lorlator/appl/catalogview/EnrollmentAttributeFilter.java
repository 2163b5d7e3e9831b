package com.lorlator.appl.catalogview;

import com.google.common.base.Predicate;
import com.lorlator.appl.course.CourseEnrollment;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.appl.attribute.AttributeDefinitionDao;
import com.lorlator.dao.appl.catalog.AttributeValueDao;

import java.sql.Connection;

import org.apache.commons.lang3.StringUtils;

/**
 * Keeps the enrolments of a list whose record holds a value for the attribute of the key. When no attribute of
 * that key is defined, all enrolments are kept.
 */
public class EnrollmentAttributeFilter implements Predicate<CourseEnrollment> {
    private final AttributeValueDao valueDao;
    private final String attributeKey;
    private final boolean defined;

    public EnrollmentAttributeFilter(CourseListView view, ContextManager manager, Connection connection,
            AttributeValueDao valueDao, AttributeDefinitionDao attributesDao, String attributeKey) {
        this.valueDao = valueDao;
        this.attributeKey = attributeKey;
        // Whether the attribute is defined is checked once, at construction. A definition added
        // later is not seen by this filter.
        this.defined = attributesDao.getAttribute(attributeKey) != null;
    }

    @Override
    public boolean apply(CourseEnrollment enrollment) {
        if (!defined) {
            return true;
        }
        // The enrolment's values are loaded on every call. An absent or blank value drops the
        // enrolment.
        return StringUtils.isNotBlank(valueDao.loadAttributeValues(enrollment.enrollmentId, null).get(attributeKey));
    }
}
