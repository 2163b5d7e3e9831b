/*
 * Exports courses as CSV rows: one row per class enrollment, one per session without enrollments,
 * and one per course without sessions. writeCourses walks the requested course ids in batches,
 * loads the courses, gathers their session ids and fetches all enrollments for those sessions in
 * one call. It then writes each row through writeExportRow with the course, session and enrollment
 * that apply, passing null for absent levels. resolveValue turns one column plus that triple into
 * a cell value by column type, and loadAttributes lists the columns it can resolve. Instructor
 * lists are filtered through the PermittedObjectPool before being written or joined.
 */
package com.lorlator.newreports.generators;

import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;
import com.lorlator.appl.Course;
import com.lorlator.appl.catalog.BatchFetcher;
import com.lorlator.appl.catalog.CourseSession;
import com.lorlator.appl.catalog.Enrollment;
import com.lorlator.appl.catalog.Feature;
import com.lorlator.appl.classroom.roster.EnrollmentUser;
import com.lorlator.appl.course.ScheduledCourse;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.appl.user.name.UserName;
import com.lorlator.core.ContextManager;
import com.lorlator.newreports.OutputFormatter;
import com.lorlator.reporting.ReportText;
import com.lorlator.reporting.columns.ClassColumn;
import com.lorlator.reporting.columns.CourseColumn;
import com.lorlator.reporting.columns.EnrollmentColumn;
import com.lorlator.reporting.columns.InstructorColumn;
import com.lorlator.reporting.columns.ReportColumn;
import com.lorlator.reporting.columns.ReportLookup;
import com.lorlator.model.ObjectType;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

abstract class AbstractCourseExportReport
extends AbstractLearningCSVLoaderReportGenerator<Course, CourseSession, Enrollment> {
    protected AbstractCourseExportReport(String string, OutputFormatter outputFormatter) {
        super(string, outputFormatter);
    }

    public void writeCourses(Connection connection, ContextManager contextManager, ResourceBundle resourceBundle, Collection<String> collection, boolean bl, OutputFormatter outputFormatter, Locale locale, PermittedObjectPool permittedObjectPool) {
        BatchFetcher batchFetcher = new BatchFetcher(connection);
        ReportLookup reportLookup = ReportLookup.create(connection, contextManager.getCatalog(), collection, contextManager.getSettings());
        boolean bl2 = ReportGeneratorConstants.isDisabled();
        // Ids are handled 1000 at a time. For example, 2500 ids give batches of 1000, 1000 and
        // 500, each costing one loadCourses call and one fetchBySessionIds call. The loop moves
        // past the first batch only while the isDisabled flag read above is false.
        Iterator iterator2 = Lists.partition((List)Lists.newArrayList(collection), (int)1000).iterator();
        while (iterator2.hasNext()) {
            List list = (List)iterator2.next();
            Map map = contextManager.getCatalog().loadCourses(connection, list);
            ArrayList arrayList = Lists.newArrayList();
            for (String string : (List<String>)list) {
                Course course = (Course)map.get(string);
                // With that flag false, a course is skipped when it is inactive and bl is false,
                // or when its feature is EXCLUDED. The second pass repeats this test exactly, so
                // both passes see the same courses. Changing one test alone would fetch
                // enrollments for sessions that are never written, or write sessions whose
                // enrollments were never fetched.
                if (!bl && course.isInactive() && !bl2 || course.getFeature() == Feature.EXCLUDED && !bl2) continue;
                if (Feature.hasSessions(course.getFeature())) {
                    // Courses whose feature has sessions are cast to ScheduledCourse, and any
                    // other class here would throw ClassCastException. This first pass collects
                    // only session ids, for the batched enrollment fetch.
                    List list2 = Lists.newArrayList(((ScheduledCourse)course).getSessions());
                    if (list2 != null && list2.size() > 0) {
                        for (CourseSession courseSession : (List<CourseSession>)list2) {
                            arrayList.add(courseSession.getId());
                            if (!bl2) continue;
                            break;
                        }
                    }
                }
                if (!bl2) continue;
                break;
            }
            // Enrollments for every session collected from the batch, keyed by session id.
            Multimap multimap = batchFetcher.fetchBySessionIds(arrayList);
            for (String string : (List<String>)list) {
                Course course = (Course)map.get(string);
                if (!bl && course.isInactive() && !bl2 || course.getFeature() == Feature.EXCLUDED && !bl2) continue;
                if (Feature.hasSessions(course.getFeature())) {
                    List list3 = Lists.newArrayList(((ScheduledCourse)course).getSessions());
                    if (list3 != null && list3.size() > 0) {
                        for (CourseSession courseSession : (List<CourseSession>)list3) {
                            CourseSession courseSession2 = courseSession;
                            // The session is tied to its course before any row for it is written.
                            courseSession2.setCourse(course);
                            // Guava's Multimap.get returns an empty collection for an unknown key,
                            // so a session with no enrollments falls to the else branch below.
                            Collection collection3 = multimap.get(courseSession2.getId());
                            if (courseSession2.getType().hasClasses() && collection3 != null && !collection3.isEmpty()) {
                                for (Enrollment enrollment : (Collection<Enrollment>)collection3) {
                                    Collection collection4 = enrollment.getInstructors();
                                    // The enrollment's instructor list is replaced in place with
                                    // only those the pool permits under
                                    // VISIBLE_NO_LOGICAL_DELETED_USER, matched by user id. The
                                    // CLASS_INSTRUCTORS column later filters this already filtered
                                    // list.
                                    Collection collection5 = permittedObjectPool.filterPermitted(collection4, item -> AbstractCourseExportReport.userNameOf((EnrollmentUser)item), ObjectType.VISIBLE_NO_LOGICAL_DELETED_USER, new ArrayList());
                                    enrollment.setInstructors(collection5);
                                    this.writeExportRow(outputFormatter, connection, contextManager, resourceBundle, reportLookup, course, courseSession2, enrollment, locale, permittedObjectPool);
                                    if (!bl2) continue;
                                    break;
                                }
                                if (bl2) {
                                    this.writeExportRow(outputFormatter, connection, contextManager, resourceBundle, reportLookup, course, courseSession2, null, locale, permittedObjectPool);
                                }
                            } else {
                                // A session whose type has no classes, or that has no enrollments,
                                // still gets one row, with a null enrollment so class columns
                                // resolve to null. Example: a course with two sessions, one
                                // holding three enrollments and one holding none, yields 3 + 1 = 4
                                // rows.
                                this.writeExportRow(outputFormatter, connection, contextManager, resourceBundle, reportLookup, course, courseSession2, null, locale, permittedObjectPool);
                            }
                            if (!bl2) continue;
                            break;
                        }
                        if (bl2) {
                            this.writeExportRow(outputFormatter, connection, contextManager, resourceBundle, reportLookup, course, null, null, locale, permittedObjectPool);
                        }
                    } else {
                        // A session-bearing course with an empty session list gets one course-only
                        // row.
                        this.writeExportRow(outputFormatter, connection, contextManager, resourceBundle, reportLookup, course, null, null, locale, permittedObjectPool);
                    }
                    if (bl2) {
                        this.writeExportRow(outputFormatter, connection, contextManager, resourceBundle, reportLookup, course, null, null, locale, permittedObjectPool);
                    }
                } else {
                    // A course without sessions produces one row with null session and null
                    // enrollment.
                    this.writeExportRow(outputFormatter, connection, contextManager, resourceBundle, reportLookup, course, null, null, locale, permittedObjectPool);
                }
                if (!bl2) continue;
                break;
            }
            if (!bl2) continue;
            break;
        }
    }

    @Override
    protected Collection<ReportColumn<?, ?>> loadAttributes() {
        // Groups are appended in course, instructor, class, enrollment order, each in its enum
        // declaration order.
        ArrayList arrayList = new ArrayList();
        arrayList.addAll(Arrays.asList(CourseColumn.values()));
        arrayList.addAll(Arrays.asList(InstructorColumn.values()));
        arrayList.addAll(Arrays.asList(ClassColumn.values()));
        arrayList.addAll(Arrays.asList(EnrollmentColumn.values()));
        return arrayList;
    }

    @Override
    protected String resolveValue(ReportColumn<?, ?> reportColumn, Connection connection, ContextManager contextManager, ResourceBundle resourceBundle, ReportLookup reportLookup, Course course, CourseSession courseSession, Enrollment enrollment, PermittedObjectPool permittedObjectPool) {
        // Returns null when the column needs a level that is absent (an InstructorColumn with no
        // session, or a ClassColumn with no enrollment), or when the column is of none of the four
        // types.
        String string = null;
        if (reportColumn instanceof CourseColumn) {
            string = ((CourseColumn)reportColumn).getValue(contextManager, resourceBundle, course, reportLookup);
        } else if (reportColumn instanceof InstructorColumn) {
            if (courseSession != null) {
                if (InstructorColumn.INSTRUCTORS == reportColumn) {
                    // INSTRUCTORS and APPROVERS are built here rather than by the enum: the
                    // session's instructor map values or approver list are filtered by the pool on
                    // user id, then joined with the context's display settings. Other instructor
                    // columns read the session directly.
                    Collection collection = permittedObjectPool.filterPermitted(courseSession.getInstructors().values(), item -> AbstractCourseExportReport.displayNameOf((UserName)item), ObjectType.VISIBLE_NO_LOGICAL_DELETED_USER, new ArrayList());
                    string = ReportText.joinNames(contextManager.getDisplaySettings(), collection);
                } else if (InstructorColumn.APPROVERS == reportColumn) {
                    List list = permittedObjectPool.filterPermitted(courseSession.getApprovers(), item -> AbstractCourseExportReport.nameOf((UserName)item), ObjectType.VISIBLE_NO_LOGICAL_DELETED_USER, new ArrayList());
                    string = ReportText.joinNames(contextManager.getDisplaySettings(), list);
                } else {
                    string = ((InstructorColumn)reportColumn).getValue(contextManager, resourceBundle, courseSession, reportLookup);
                }
            }
        } else if (reportColumn instanceof ClassColumn) {
            if (enrollment != null) {
                if (ClassColumn.CLASS_INSTRUCTORS == reportColumn) {
                    Collection collection = enrollment.getInstructors();
                    Collection collection2 = permittedObjectPool.filterPermitted(collection, item -> AbstractCourseExportReport.userNameOf((EnrollmentUser)item), ObjectType.VISIBLE_NO_LOGICAL_DELETED_USER, new ArrayList());
                    // Permitted EnrollmentUsers are mapped to their UserName, so joinNames
                    // receives the same element type as it does for session instructors.
                    ImmutableList immutableList = FluentIterable.from(collection2).transform(item -> AbstractCourseExportReport.userOf((EnrollmentUser)item)).toList();
                    string = ReportText.joinNames(contextManager.getDisplaySettings(), immutableList);
                } else {
                    string = ((ClassColumn)reportColumn).getValue(contextManager.getDisplaySettings(), enrollment, reportLookup);
                }
            }
        } else if (reportColumn instanceof EnrollmentColumn) {
            // Enrollment columns are computed from the connection, course and lookup only; the
            // enrollment argument is not passed on.
            string = ((EnrollmentColumn)reportColumn).getValue(connection, course, reportLookup);
        }
        return string;
    }

    private static UserName userOf(EnrollmentUser enrollmentUser) {
        return enrollmentUser.getUserName();
    }

    /**
     * userNameOf, nameOf and displayNameOf all yield the user id, which is the key the permission
     * filter matches on.
     */
    private static String userNameOf(EnrollmentUser enrollmentUser) {
        return enrollmentUser.getUserName().getUserId();
    }

    private static String nameOf(UserName userName) {
        return userName.getUserId();
    }

    private static String displayNameOf(UserName userName) {
        return userName.getUserId();
    }

    private static String loginOf(EnrollmentUser enrollmentUser) {
        return enrollmentUser.getLogin();
    }
}
