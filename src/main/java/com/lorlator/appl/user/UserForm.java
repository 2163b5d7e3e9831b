package com.lorlator.appl.user;

import com.google.common.base.Function;
import com.lorlator.core.ContextManager;
import java.sql.Connection;

public class UserForm {
  private Object acid;
  private String addressLine1;
  private String addressLine2;
  private String alternativeMail;
  private Function<Integer, String> attributeDecoder;
  private Object bundle;
  private Connection connection;
  private ContextManager contextManager;
  private Object locale;
  private Object mode;
  private User2 oldUser;
  private ProfileSelectionStatus profileSelectionStatus;
  private User2 user;
  private Object userSession;
  private Object vol;
  public Object getAcid() { return acid; }  // BEAN int valCode = validateMail(toModify, aProfileId, mail, form.getVol(), form.getAcid());
  public String getAddressLine1() { return addressLine1; }  // BEAN String addressLine1 = form.getAddressLine1();
  public String getAddressLine2() { return addressLine2; }  // BEAN String addressLine2 = form.getAddressLine2();
  public String getAlternativeMail() { return alternativeMail; }  // BEAN String mail = form.getAlternativeMail();
  public Function<Integer, String> getAttributeDecoder() { return attributeDecoder; }  // BEAN Function<Integer, String> attributeDecoder = form.getAttributeDecoder();
  public Object getBundle() { return bundle; }  // BEAN (valCode, form.getBundle()));
  public Connection getConnection() { return connection; }  // BEAN Connection con = form.getConnection();
  public ContextManager getContextManager() { return contextManager; }  // BEAN ContextManager contextMgr = form.getContextManager();
  public Object getDataValue(int a) { return null; }  // TODO value = UrlDecoder.decode(form.getDataValue(index));
  public Object getLocale() { return locale; }  // BEAN form.addError(FieldId.USER_ATTRIBUTES_FIELDSET, SetUser.getErrorMessage(err.getCode(), form.getLocal
  public Object getMode() { return mode; }  // BEAN if (isReadOnly(form.getMode()))
  public User2 getOldUser() { return oldUser; }  // BEAN User2 oldUser = form.getOldUser();
  public ProfileSelectionStatus getProfileSelectionStatus() { return profileSelectionStatus; }  // BEAN ProfileSelectionStatus aProfileId = form.getProfileSelectionStatus();
  public User2 getUser() { return user; }  // BEAN User2 user = form.getUser();
  public Object getUserSession() { return userSession; }  // BEAN PermissionManager permissionMgr = form.getUserSession().getPermissionManager();
  public Object getVol() { return vol; }  // BEAN int valCode = validateMail(toModify, aProfileId, mail, form.getVol(), form.getAcid());
}
