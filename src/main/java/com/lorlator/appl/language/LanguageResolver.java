package com.lorlator.appl.language;

import com.lorlator.appl.user.User;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.localized.LocalizedEntity;
import java.util.List;
import java.util.ResourceBundle;

public class LanguageResolver {
  public static Object createLabelProvider(ContextManager a, LocalizedEntity<F> b) { return null; }  // TODO return LanguageResolver.createLabelProvider(caller, this);
  public static String getLanguageName(ContextManager a, ResourceBundle b, String c) { return null; }  // TODO addTextCell(tblReportDetail, LanguageResolver.getLanguageName(cm, pBundle, course.getLanguage()), NO
  public static Object resolve(User a, List b) { return null; }  // TODO result = (LearningObjectDescriptor)LanguageResolver.resolve(this.user, descriptors);
  public static String resolveLabel(ContextManager a, ResourceBundle b, String c) { return null; }  // TODO String label = LanguageResolver.resolveLabel(txc.getContextManager(), txc.getBundle(), key);
  public static Object translate(ContextManager a, ResourceBundle b, String c) { return null; }  // TODO record.texts.set(i, LanguageResolver.translate(tx.getContextManager(),
}
