package com.lorlator.view.catalogviewer;

import com.lorlator.appl.Course;
import com.lorlator.appl.LearningField;
import com.lorlator.appl.catalog.AllocationCalculator;
import com.lorlator.appl.course.CourseEnrollment;
import com.lorlator.appl.course.CourseRegistry;
import com.lorlator.appl.user.User;
import com.lorlator.core.ContextManager;
import com.lorlator.format.NameFormatter;
import com.lorlator.view.PageContext;

import java.sql.Connection;
import java.util.Map;
import java.util.ResourceBundle;

import org.apache.ecs.html.Div;

/**
 * Renders the entries of the catalog page of one course: guests see the actions with preview URLs, a
 * learner who already holds an enrolment of the course sees its status instead of the actions, and
 * one whose enrolment is no longer available gets the alternative enrol label.
 */
public class DetailedCatalogEntryRenderer extends CatalogEntryRenderer {

  private final boolean titleMode;

  /**
   * @param titleMode the page enrols others: the titled actions are left out and the panel shows the title
   * @param guest the page is seen without login
   * @param displayMode kept in the forms of the entries
   * @param layout the layout of the page, the code the forms are sent with
   * @param filter the filter of the page
   * @param parameters substitutions for the descriptions
   * @param registry the courses of the user, may be null
   * @param entry the enrolment of the user in the course, may be null
   * @param entryAvailable whether that enrolment is available
   * @param loginOnly enrolment asks for a login first
   * @param hasComments whether the course has unread comments
   * @param lastCommentId the latest comment of the course, passed with the forms
   */
  public DetailedCatalogEntryRenderer(ContextManager context, Connection connection, ResourceBundle bundle,
      boolean titleMode, boolean guest, String displayMode, String layout, String filter,
      Map<String, String> parameters, User user, CourseRegistry registry, CourseEnrollment entry,
      boolean entryAvailable, boolean loginOnly, boolean hasComments, int lastCommentId,
      NameFormatter nameFormatter, Map<String, Boolean> hiddenFlags, Map<String, Integer> counts,
      AllocationCalculator allocations) {
    // The fifth argument is true only for a logged-in page that asks for no login first. The
    // twelfth is true only when an enrolment exists but is no longer available.
    super(context, connection, bundle, guest, !guest && !loginOnly, displayMode, layout, parameters, user,
        titleMode, entryAvailable, entry != null && !entryAvailable, lastCommentId, nameFormatter, hiddenFlags,
        counts, allocations);
    // Kept here as well, because buildPanel passes it on to the course table.
    this.titleMode = titleMode;
  }

  /**
   * The actions of a visible item: its enrolment table, offering the enrolment options only when the
   * row is actionable.
   */
  @Override
  protected Div buildPanel(PageContext page, Course course, LearningField item, boolean actionable, boolean visible,
      boolean allowsEnroll, boolean allowsRequest, boolean allowsApproval, boolean hasCharges, int allocated,
      String popupParams) {
    Div panel = new Div();
    // A hidden item still gets a panel, an empty one, never null.
    if (visible) {
      // Whether the enrolment options are offered depends on actionable; the title mode and the
      // page's base URL go along to the table.
      panel.addElement(buildCourseTable(page, course, item, this.titleMode, allowsEnroll, allowsRequest,
          allowsApproval, actionable, page.getBaseUrl()));
    }
    return panel;
  }
}
