/*
 * Builds the course description for one learning id: it reads the catalog item from the item cache
 * and copies its title, type, subject, language, description, objectives and additional info into
 * a CourseDescriptionBean. It then turns every session of the item into a ModuleSessionBean and
 * attaches the list to the bean. Element-based items reach their sessions through each element's
 * charge items and ModuleSessionLookup, while other items list their sessions directly as a
 * Course. Any failure is stored on the response and rethrown as an ApiException, and validate
 * accepts every request unchecked.
 */
package com.lorlator.api.course;

import com.lorlator.api.context.ApiContext;
import com.lorlator.api.exception.ApiException;
import com.lorlator.api.request.CourseDescriptionRequest;
import com.lorlator.api.response.CourseDescriptionResponse;
import com.lorlator.view.catalog.CatalogItem;
import com.lorlator.appl.cache.CourseCatalog;
import com.lorlator.appl.calendar.ContextCalendar;
import com.lorlator.appl.catalog.CourseSession;
import com.lorlator.appl.catalog.Feature;
import com.lorlator.appl.catalog.ModuleSessionLookup;
import com.lorlator.appl.catalog.SessionDateFormatter;
import com.lorlator.appl.Course;
import com.lorlator.appl.enablement.BaseItem;
import com.lorlator.appl.enablement.ChargeItem;
import com.lorlator.appl.language.LanguageResolver;
import com.lorlator.appl.user.name.NameFormat;
import com.lorlator.appl.venue.VenueLookup;
import com.lorlator.jsp.beans.CourseDescriptionBean;
import com.lorlator.jsp.beans.ModuleSessionBean;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.util.CalendarFactory;
import com.lorlator.util.GeographicRegions;
import com.lorlator.util.MessageBundle;
import com.lorlator.view.catalogviewer.SessionDisplayHelper;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class CourseDescriptionHandler implements ApiHandler<CourseDescriptionRequest, CourseDescriptionResponse> {
  private static final String SEPARATOR = ""; //$NON-NLS-1$

  @Override
  public void validate(ApiContext call, CourseDescriptionRequest ourceDescription) {
  }

  @Override
  public void execute(ApiContext call, CourseDescriptionRequest ourceDescription, CourseDescriptionResponse response) throws ApiException {
    try {
      TransactionContext tx = call.getTransactionContext();
      Connection connection = tx.getConnection();
      ContextCalendar calendar = tx.getContextManager().getContextCalendar();
      CourseCatalog catalog = tx.getContextManager().getCourseCatalog();
      Locale locale = tx.getLocale();
      MessageBundle bundle = tx.getBundle();
      CalendarFactory cf = tx.calendarFactory();
      TimeZone tz = tx.timeZone();
      String learningId = ourceDescription.getLearningId();
      NameFormat nameFormat = tx.getContextManager().getNameFormat();
      CourseDescriptionBean descriptionBean = new CourseDescriptionBean();
      calendar.setField(5);
      // The venue map is loaded once per call and handed to getVenueText for every session below,
      // so venue text needs no further lookup per session.
      Map venueMap = VenueLookup.loadVenues(connection, true, tx.getTitleAndIdFormat(), tx.getContextManager());

      // If the cache returns null for an unknown id, the getLearningType call on the next line
      // throws a NullPointerException, which the catch block turns into an ApiException.
      CatalogItem catalogitem = catalog.getItemCache().getItem(connection, learningId);
      Feature learningType = catalogitem.getLearningType();

      ArrayList<ModuleSessionBean> courseSession = new ArrayList<ModuleSessionBean>();
      ArrayList<String> objectives = new ArrayList<String> ();
      // get objectives
      for (int i = 0; i < catalogitem.getObjectives().length; i++) {
        objectives.add(catalogitem.getObjective(i));
      }

      ModuleSessionLookup cceProvider = new ModuleSessionLookup(connection);

      descriptionBean.setLearningId(learningId);
      descriptionBean.setTitle(catalogitem.getTitle());
      // The type code is mapped back through Feature.fromCode so the display name is localized
      // with the request's locale.
      descriptionBean.setLearningType(Feature.fromCode(catalogitem.getLearningType().getCode()).getDisplayName(locale));
      // The subject map is raw, hence the cast; a subject id missing from the map leaves the
      // subject null rather than failing.
      descriptionBean.setSubject((String) catalog.getSubjectCatalog().getSubjectNames().get(catalogitem.getSubjectId()));
      descriptionBean.setLanguage(LanguageResolver.getLanguageName(tx.getContextManager(), tx.getBundle(), catalogitem.getLanguageCode()));
      descriptionBean.setDescription(catalogitem.getDescription());
      descriptionBean.setObjectives(objectives);
      descriptionBean.setAdditionalInfo(catalogitem.getAdditionalInfo());
      // element-based items collect the sessions of every element's charge items
      if (learningType == Feature.ELEMENT_BASED) {

        // Element-based items must be BaseItem instances; any other class throws
        // ClassCastException, reported through the catch block.
        Iterator iet = ((BaseItem)catalogitem).getElementIds().iterator();
        while (iet.hasNext()) {
          String elemId = (String) iet.next();
          // One bean is built per charge item, so a session referenced by two charge items appears
          // twice in the result.
          for (ChargeItem charge : ((BaseItem)catalogitem).getElement(elemId).getChargeItems()) {
            ModuleSessionBean session = new ModuleSessionBean();
            // Resolves the charge item's module and session ids to a full CourseSession using the
            // shared item cache.
            CourseSession cs = cceProvider.lookup(catalog.getItemCache(), charge.getModuleId(), charge.getSessionId());
            session.setModuleTitle(cs.getModuleTitle());
            session.setModuleId(cs.getModuleId());
            session.setModuleSessionId(cs.getSessionId());
            session.setLearningType(Feature.fromCode(cs.getLearningType().getCode()).getDisplayName(locale));
            session.setSessionDateTime(SessionDateFormatter.format(cs, locale, null));
            session.setGeographicRegion(GeographicRegions.getRegionName(cs.getGeographicRegion(), locale));
            session.setInstructor(SessionDisplayHelper.getInstructors(cs, bundle, nameFormat));
            session.setVenue(cs.getVenueText(bundle, venueMap));
            session.setEnrollmentPeriod(SessionDisplayHelper.getEnrollmentPeriod(locale, cf, tz, cs, bundle));
            // Remaining seats are computed with the open connection and shaped by the context's
            // seat display setting.
            session.setRemainingSeats(cs.getRemainingSeats(connection, bundle, tx.getContextManager().getSeatDisplaySetting()));
            session.setSessionStatus(cs.getStatus().getDisplayName(locale));
            courseSession.add(session);
          }
        }
      } else {
        // Every other learning type is cast to Course. The field mapping below mirrors the
        // element-based branch field for field, so a change to one should be made in both.
        for (CourseSession session : ((Course)catalogitem).getSessions()) {
          ModuleSessionBean courseSessionBean = new ModuleSessionBean();
          courseSessionBean.setModuleTitle(session.getModuleTitle());
          courseSessionBean.setModuleId(session.getModuleId());
          courseSessionBean.setModuleSessionId(session.getSessionId());
          courseSessionBean.setLearningType(Feature.fromCode(session.getLearningType().getCode()).getDisplayName(locale));
          courseSessionBean.setSessionDateTime(SessionDateFormatter.format(session, locale, null));
          courseSessionBean.setGeographicRegion(GeographicRegions.getRegionName(session.getGeographicRegion(), locale));
          courseSessionBean.setInstructor(SessionDisplayHelper.getInstructors(session, bundle, nameFormat));
          courseSessionBean.setVenue(session.getVenueText(bundle, venueMap));
          courseSessionBean.setEnrollmentPeriod(SessionDisplayHelper.getEnrollmentPeriod(locale, cf, tz, session, bundle));
          courseSessionBean.setRemainingSeats(session.getRemainingSeats(connection, bundle, tx.getContextManager().getSeatDisplaySetting()));
          courseSessionBean.setSessionStatus(session.getStatus().getDisplayName(locale));
          courseSession.add(courseSessionBean);
        }
      }
      // Set after both branches, so an item without sessions still returns a bean with an empty
      // session list.
      descriptionBean.setModuleSessions(courseSession);
      response.setResult(descriptionBean);

    } catch (Exception e) {
      // The original exception is kept on the response because the ApiException thrown next
      // carries only the API name and the message text.
      response.setException(e);
      throw new ApiException(ApiName.PortalAPIListCourseDescription.name(), e.getMessage());
    }
  }
}
