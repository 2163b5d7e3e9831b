package com.lorlator.custom.porsche.tx.manager.stage.request;

import com.lorlator.custom.porsche.tx.manager.stage.StageLevel;

/** Makes the certification enrollment request of the built parts for a stage. */
public final class ServiceFactory {
  private ServiceFactory() {
  }

  public static ServiceRequestBuilder create(ServiceBuilder builder, StageLevel level) {
    // Only these three parts are required; type, source, level and the rest may be missing.
    if (builder.connection == null || builder.courseId == null || builder.userIds.isEmpty()) {
      throw new IllegalArgumentException("A certification request needs a connection, a course and users");
    }
    // The builder is passed on, not copied, so changing it before execute changes the request.
    return new ServiceRequestBuilder(builder, level);
  }
}
