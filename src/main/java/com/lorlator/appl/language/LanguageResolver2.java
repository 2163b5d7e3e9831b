package com.lorlator.appl.language;
import com.lorlator.dao.localized.LocalizedBundle;
import java.util.ArrayList;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableTable;
import com.lorlator.appl.Course;
import com.lorlator.appl.assessment.ArticleRecord;
import com.lorlator.appl.assessment.Assessment;
import com.lorlator.appl.user.User2;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.localized.LearningObjectDescriptor;
import java.sql.Connection;

public class LanguageResolver2 {
  public static ImmutableList<String> getLanguages(User2 a) { return null; }  // TODO ImmutableList<String> allowedLanguages = LanguageResolver2.getLanguages(user);
  public static Object resolve(Object a, boolean b, String c, String d, Assessment e, ArticleRecord g, Object h, Object k, Connection m, ContextManager n, Object p) { return null; }  // TODO Pair<String, TestDescriptor> pair = LanguageResolver2.resolve(null, false, attemptId, accountId,
  public static Optional<LanguageBundle> resolve(String a, ImmutableList<String> b, ImmutableTable<String,String,LanguageBundle> c) { return null; }  // TODO Optional<LanguageBundle> bestBundle = LanguageResolver2.resolve(id, allowedLanguages, bundles);
  public static LearningObjectDescriptor resolveDescriptor(User2 a, Course b) { return null; }  // TODO LearningObjectDescriptor descriptor = LanguageResolver2.resolveDescriptor(user, course);
  public static Object resolveBundle(User2 a, ArrayList<LocalizedBundle> b) { return null; }  // TODO lb = LanguageResolver2.resolveBundle(user, new ArrayList<>(lbs));
}
