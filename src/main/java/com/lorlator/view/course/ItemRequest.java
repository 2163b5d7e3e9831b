package com.lorlator.view.course;

import com.lorlator.appl.course.CourseEnrollment;
import com.lorlator.core.UserSession;
import com.lorlator.view.ViewContext;

/** What a link of a transcript item is built from: the item, the user and the page it is shown on. */
public class ItemRequest {

    /**
     * These fields are package-private and read directly by LaunchMode.buildUrl. That method turns
     * a null course key, user or group into an empty parameter, and a null enrollment into the
     * default launch URL.
     */
    final String baseUrl;
    final CourseEnrollment enrollment;
    final String userGroupId;
    final UserSession session;
    final String projectedUserId;
    final boolean mustAccess;
    final String courseKey;
    final boolean recursive;
    final ViewContext page;

    public ItemRequest(String baseUrl, CourseEnrollment enrollment, String userGroupId, UserSession session,
            String projectedUserId, boolean mustAccess, String courseKey, boolean recursive, ViewContext page) {
        this.baseUrl = baseUrl;
        this.enrollment = enrollment;
        this.userGroupId = userGroupId;
        this.session = session;
        this.projectedUserId = projectedUserId;
        this.mustAccess = mustAccess;
        this.courseKey = courseKey;
        this.recursive = recursive;
        this.page = page;
    }
}
