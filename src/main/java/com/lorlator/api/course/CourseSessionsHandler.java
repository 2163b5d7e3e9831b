package com.lorlator.api.course;

import com.lorlator.api.context.ApiContext;
import com.lorlator.api.exception.ApiException;
import com.lorlator.api.request.CourseSessionsRequest;
import com.lorlator.api.response.CourseSessionsResponse;
import com.lorlator.dao.appl.course.CourseEventDao;
import com.lorlator.jsp.beans.CourseSessionBean;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.tx.calendar.CourseEventRecord;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class CourseSessionsHandler implements ApiHandler<CourseSessionsRequest, CourseSessionsResponse> {
  private static final String SEPARATOR = ""; //$NON-NLS-1$
  @Override
  public void validate(ApiContext call, CourseSessionsRequest courseSessions) throws ApiException {
  }

  @Override
  public void execute(ApiContext call, CourseSessionsRequest courseSessions, CourseSessionsResponse response) throws ApiException {
    try {
      TransactionContext tx = call.getTransactionContext();
      // create a start date and end date using input parameters
      Calendar cal = Calendar.getInstance();
      cal.clear();
      cal.set(courseSessions.getStartYear(), courseSessions.getStartMonth(), 1);
      Timestamp startDate = new Timestamp(cal.getTime().getTime());
      // get the diff in months between the start and end dates
      int range = courseSessions.getEndMonth() - courseSessions.getStartMonth() + (courseSessions.getEndYear() - courseSessions.getStartYear()) * 12;
      cal.add(Calendar.MONTH, range + 1);
      Timestamp endDate = new Timestamp(cal.getTime().getTime());
      // get the current date using the calendar factory
      Calendar tc = tx.calendarFactory().get();
      Timestamp currtime = new Timestamp(tc.getTime().getTime());
      Map<String, CourseSessionBean> beanMap = new TreeMap<String, CourseSessionBean>();
      for (CourseEventRecord toc : CourseEventDao.findCourseEvents(tx.getConnection(), "", "",  //$NON-NLS-1$  //$NON-NLS-2$  //$NON-NLS-3$
          "", false, false, false, tx.getUserSession(), startDate, endDate,  //$NON-NLS-1$
          true, null, false, true)) { //$NON-NLS-1$
        // skip the course session if it has no end date
        if (toc.endDate == null) {
          continue;
        }
        // skip the course session if it has already ended
        if (!toc.endDate.after(currtime)) {
          continue;
        }
        // skip the course session if it is not part of the include filters
        if (!courseSessions.getCatalogIds().isEmpty() && !courseSessions.getCatalogIds().contains(toc.catalogId)) {
          continue;
        }
        if (!courseSessions.getLearningIds().isEmpty() && !courseSessions.getLearningIds().contains(toc.learningId)) {
          continue;
        }
        // create a bean if you have found a match
        CourseSessionBean bean = beanMap.get(toc.courseEventId);
        if (bean == null) {
          bean = new CourseSessionBean();
          bean.setLearningId(toc.learningId);
          bean.setTitle(toc.title);
          bean.setStartDate(toc.startDate);
          bean.setEndDate(toc.endDate);
          bean.setSeatsLimit(toc.seatsLimit);
          bean.setNumberOfRegisteredUsers(toc.registeredUsers);
          bean.setCourseEventId(toc.courseEventId);
          bean.setLearningType(toc.learningType.getDisplayName(tx.getLocale()));
          bean.setLearningTypeCode(toc.learningType.getCode());
          bean.setLocation(toc.location);
          bean.setEnrollStartDate(toc.enrollStartDate);
          bean.setEnrollEndDate(toc.enrollEndDate);
          bean.setCatalogId(toc.catalogId);
          beanMap.put(toc.courseEventId, bean);
          continue;
        }
        bean.setCatalogId(bean.getCatalogId() + SEPARATOR + toc.catalogId);
      }
      List<CourseSessionBean> csb = new ArrayList<CourseSessionBean>(beanMap.values());
      response.setResult(csb);
    } catch (Exception e) {
      response.setException(e);
      throw new ApiException(ApiName.PortalAPIListCourseSessions.name(), e.getMessage());
    }
  }
}
