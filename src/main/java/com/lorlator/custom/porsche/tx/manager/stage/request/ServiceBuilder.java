/*
 * Collects the parts of a certification enrollment request through chained with-methods, each
 * storing one value and returning the same builder. Calls may come in any order, and a later call
 * overwrites an earlier one. The fields are package-private so ServiceFactory and
 * ServiceRequestBuilder read them directly; ServiceFactory.create rejects a builder without a
 * connection, course id or users.
 */
package com.lorlator.custom.porsche.tx.manager.stage.request;

import com.lorlator.appl.ApiSource;
import com.lorlator.appl.user.User2;
import com.lorlator.core.ContextManager;
import com.lorlator.custom.porsche.outcome.CertificationType;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

/** The parts of a certification enrollment request, set one by one. */
public class ServiceBuilder {
  ContextManager context;
  Connection connection;
  ResourceBundle bundle;
  /**
   * Starts empty rather than null, so a builder with no withUserIds call reads as having no users
   * instead of failing when the list is read.
   */
  List<String> userIds = new ArrayList<>();
  User2 user;
  String courseId;
  String courseTitle;
  boolean approval;
  ApiSource source;
  CertificationType type;
  boolean notification;
  boolean recursion;

  public ServiceBuilder withContext(ContextManager context) {
    this.context = context;
    return this;
  }

  public ServiceBuilder withConnection(Connection connection) {
    this.connection = connection;
    return this;
  }

  public ServiceBuilder withBundle(ResourceBundle bundle) {
    this.bundle = bundle;
    return this;
  }

  public ServiceBuilder withUserIds(List<String> userIds) {
    // The list is copied, so later changes to the caller's list do not change the request; a null
    // list throws NullPointerException here.
    this.userIds = new ArrayList<>(userIds);
    return this;
  }

  public ServiceBuilder withUser(User2 user) {
    this.user = user;
    return this;
  }

  public ServiceBuilder withCourseId(String courseId) {
    this.courseId = courseId;
    return this;
  }

  public ServiceBuilder withCourseTitle(String courseTitle) {
    this.courseTitle = courseTitle;
    return this;
  }

  public ServiceBuilder withApproval(boolean approval) {
    this.approval = approval;
    return this;
  }

  public ServiceBuilder withSource(ApiSource source) {
    this.source = source;
    return this;
  }

  public ServiceBuilder withType(CertificationType type) {
    this.type = type;
    return this;
  }

  public ServiceBuilder withNotification(boolean notification) {
    this.notification = notification;
    return this;
  }

  public ServiceBuilder withRecursion(boolean recursion) {
    this.recursion = recursion;
    return this;
  }
}
