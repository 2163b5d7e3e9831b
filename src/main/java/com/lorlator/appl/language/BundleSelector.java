package com.lorlator.appl.language;

import com.lorlator.adapters.virtualclassroom.session.detail.UserProfile;
import com.lorlator.dao.localized.LearningObjectDescriptor;

import java.util.List;

public class BundleSelector {
  public static Object select(UserProfile a, List<LearningObjectDescriptor> b) {
    throw new UnsupportedOperationException("BundleSelector.select is not implemented");
  }
}
