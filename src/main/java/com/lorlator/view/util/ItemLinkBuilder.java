package com.lorlator.view.util;

import com.lorlator.appl.Course;
import com.lorlator.appl.course.CourseRegistry;
import com.lorlator.appl.user.UserDirectory;
import com.lorlator.core.ContextManager;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.html.A;

/** Links to the courses of the plans of users, titled with the user's name. */
public class ItemLinkBuilder {

  private final ContextManager context;
  private final UserDirectory directory;
  /** The user the list of courses is shown to (null for links to users' plans). */
  private final com.lorlator.core.UserSession session;

  public ItemLinkBuilder(ContextManager context, UserDirectory directory) {
    this.context = context;
    this.directory = directory;
    this.session = null;
  }

  /** Links of the list of courses shown to the user of the session. */
  public ItemLinkBuilder(ContextManager context, com.lorlator.core.UserSession session) {
    this.context = context;
    this.directory = null;
    this.session = session;
  }

  /** Links of the list of courses shown on the page, to the user of its session. */
  public ItemLinkBuilder(com.lorlator.view.ViewContext page) {
    this(page.getContextManager(), page.getUserSession());
  }

  public ItemLinkBuilder(com.lorlator.transaction.TransactionContext context) {
    this(context.getContextManager(), context.getUserSession());
  }

  /** The link to the details of the course (transaction CourseDetails); null without a course or a user. */
  public String build(Course course) {
    if (course == null || session == null || course.getCourseKey() == null) {
      return null;
    }
    return context.getContextPath() + ContextManager.TX_PATH + "CourseDetails?courseKey=" + encode(course.getCourseKey());
  }

  /** A link to the course in the plan of the registry's owner, on the page of the path. */
  public A createLink(CourseRegistry registry, Course course, String path) {
    String url = context.getUrl(path);
    String href = url + (url.indexOf('?') < 0 ? "?" : "&") + "courseId=" + encode(course.getId()) + "&userId="
        + encode(registry.getId());
    A link = new A(href, StringEscapeUtils.escapeHtml4(course.getTitle()));
    link.setTitle(StringEscapeUtils.escapeHtml4(directory.getDisplayName(registry.getId())));
    return link;
  }

  /** Whether the program is an item of the knowledge center (opened there, not launched). */
  public boolean isKnowledgeCenterItem(com.lorlator.appl.Program program) {
    return program != null && program.isKnowledgeCenterItem();
  }

  private static String encode(String value) {
    return value == null ? "" : URLEncoder.encode(value, StandardCharsets.UTF_8);
  }
}
