/*
 * Converts one learning object into the messages sent to the client, as a Guava Function that can
 * be used to transform collections. apply builds a LearningObjectMapper from the lookup, session
 * and bundle on each call. Course-type objects yield one LearningObjectMessage per course session,
 * and other objects yield exactly one.
 */
package com.lorlator.mekp.host.handler;

import com.google.common.base.Function;
import com.lorlator.appl.LearningObject;
import com.lorlator.appl.catalog.CourseSession;
import com.lorlator.appl.catalog.Feature;
import com.lorlator.appl.Course;
import com.lorlator.core.ContextManager;
import com.lorlator.context.app.AppContext;
import com.lorlator.mekp.common.messages.LearningObjectMessage;
import com.lorlator.reporting.mapping.LearningObjectMapper;
import com.lorlator.reporting.columns.ReportLookup;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

class LearningObjectToMessagesConverter implements Function<LearningObject, List<LearningObjectMessage>>
{
    private final ReportLookup contextProvider;
    private final AppContext resourceLookup;
    private final ContextManager session;
    private final ResourceBundle resourceBundle;

    LearningObjectToMessagesConverter(ReportLookup contextProvider, AppContext resolver, ContextManager session, ResourceBundle bundle)
    {
        this.contextProvider = contextProvider;
        this.resourceLookup = resolver;
        this.session = session;
        this.resourceBundle = bundle;
    }

    @Override
    public List<LearningObjectMessage> apply(LearningObject example)
    {
        List<LearningObjectMessage> examples = new ArrayList<>();

        LearningObjectMapper mapper = new LearningObjectMapper(contextProvider, session, resourceBundle);
        // When isCourseType is true the object is cast to Course, which throws ClassCastException
        // if it is not one. A course with no sessions yields an empty list, so no message is
        // produced for it.
        if (Feature.isCourseType(example.getType()))
        {
            // Courses produce one message per session
            Course course = (Course)example;
            for (CourseSession autorun : course.getSessions())
            {
                examples.add(new LearningObjectMessage(example, mapper.toMessage(course, autorun, resourceLookup)));
            }
        } 
        else 
        {
            examples.add(new LearningObjectMessage(example, mapper.toMessage(example, resourceLookup)));
        }

        return examples;
    }
}
