package com.lorlator.appl.appraisal;

import com.lorlator.appl.appraisal.access.DefaultAccessLevels;
import com.lorlator.appl.appraisal.role.Role2;
import java.util.List;

public class Audience {
  public static final String ALL = null;
  public static Object fromString(String a) { return null; }  // TODO visibility = Audience.fromString(visibilityFromCtx);
  public boolean includes(DefaultAccessLevels a) { return false; }  // TODO if(appraiserRole.includes(DefaultAccessLevels.APPRAISER)){
  public Object includes(List<Role2> a) { return null; }  // TODO return !audience.includes(appraisal.getRoles());
  public Object includes(Object a) { return null; }  // TODO return !scope.includes(appraisal.getCurrentRole());
  public Object includesAny(List<Role2> a) { return null; }  // TODO return !getRatingType().includesAny(cycle.getRoles());
  public Object includesAny(Object a) { return null; }  // TODO return !appraiserRole.includesAny(appraisal.getAccessLevels());
  public Object matches(Object a) { return null; }  // TODO return !visibility.matches(appraisal.getRole());
  public static Audience fromCode(String a) { return null; }  // TODO Audience audience = Audience.fromCode(tc.getStringParameter(decodeString(-22958, 5783)));
  public static Object fromValue(String a) { return null; }  // TODO appraiserRole = Audience.fromValue(req.getStringParameter(decode(26463, -6820)));
}
