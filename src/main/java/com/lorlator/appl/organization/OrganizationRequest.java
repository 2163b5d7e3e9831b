package com.lorlator.appl.organization;
import com.lorlator.dao.appl.catalog.CatalogDao;

import com.lorlator.appl.esignature.ESignatureConfig;
import com.lorlator.appl.esignature.SettingEntry;

public class OrganizationRequest {
  private Object access;
  private String code;
  private Object desc;
  private Object enabled;
  private Object extra;
  private Object flags;
  private Object group;
  private Object hidden;
  private Object keyValue;
  private String label;
  private Object limit;
  private Object note;
  private String orgId;
  private Object owner;
  private Object parent;
  private Object permissions;
  private Object position;
  private Object scope;
  private Object settingsScope;
  private Object settingsSource;
  private Object settingsValue;
  private Object signatureMode;
  private Object signatureValue;
  private Object sort;
  private Object status;
  private Object subtitle;
  private Object summary;
  private String title;
  public void applyTo(Organization2 a) { }  // TODO restRequest.applyTo(Organization2);
  public Object getAccess() { return access; }  // BEAN boolean valid = Organization2.applyAccess(restRequest.getAccess(), context.settings().orgRules().isE
  public String getCode() { return code; }  // BEAN Organization2.setCode(restRequest.getCode());
  public Object getDesc() { return desc; }  // BEAN Organization2.setDesc(restRequest.getDesc());
  public Object getEnabled() { return enabled; }  // BEAN Organization2.setEnabled(restRequest.getEnabled());
  public SettingEntry getEntry(ESignatureConfig a) { return null; }  // TODO SettingEntry entry = restRequest.getEntry(type);
  public Object getExtra() { return extra; }  // BEAN Organization2.setExtra(restRequest.getExtra());
  public Object getFlags() { return flags; }  // BEAN Organization2.setFlags(restRequest.getFlags());
  public Object getGroup() { return group; }  // BEAN Organization2.setGroup(restRequest.getGroup());
  public Object getHidden() { return hidden; }  // BEAN Organization2.setHidden(restRequest.getHidden());
  public Object getKeyValue() { return keyValue; }  // BEAN Organization2.setKey(request.getKeyValue());
  public String getLabel() { return label; }  // BEAN Organization2.setLabel(resolveAttribute(userId, Organization2.getLabel(), restRequest.getLabel()));
  public Object getLimit() { return limit; }  // BEAN Organization2.setLimit(restRequest.getLimit());
  public Object getNote() { return note; }  // BEAN Organization2.setNote(restRequest.getNote());
  public String getOrgId() { return orgId; }  // BEAN Organization2 Organization2 = getOrganization(request.getOrgId());
  public Object getOwner() { return owner; }  // BEAN Organization2.setOwner(restRequest.getOwner());
  public Object getParent() { return parent; }  // BEAN Organization2.setGroup(request.getParent().getCode());
  public Object getPermissions() { return permissions; }  // BEAN syncPermissions(restRequest.getPermissions(), Organization2);
  public Object getPosition() { return position; }  // BEAN Organization2.setPosition(restRequest.getPosition());
  public Object getScope() { return scope; }  // BEAN Organization2.setScope(restRequest.getScope());
  public Object getSettings(boolean a) { return null; }  // TODO Organization2.setSettings(restRequest.getSettings(Organization2.isDefaultSettings()), restRequest.ge
  public Object getSettingsScope() { return settingsScope; }  // BEAN Organization2.setSettings(restRequest.getSettings(Organization2.isDefaultSettings()), restRequest.ge
  public Object getSettingsSource() { return settingsSource; }  // BEAN Organization2.setSettings(restRequest.getSettings(Organization2.isDefaultSettings()), restRequest.ge
  public Object getSettingsValue() { return settingsValue; }  // BEAN Organization2.setSettings(restRequest.getSettings(Organization2.isDefaultSettings()), restRequest.ge
  public Object getSignatureMode() { return signatureMode; }  // BEAN String mode = restRequest.getSignatureMode() == null ? ESignatureMode.INHERIT.getValue() : restReque
  public Object getSignatureValue() { return signatureValue; }  // BEAN signatureSettings.setValue(restRequest.getSignatureValue());
  public Object getSort() { return sort; }  // BEAN Organization2.setSort(restRequest.getSort());
  public Object getStatus() { return status; }  // BEAN Organization2.setStatus(restRequest.getStatus());
  public Object getSubtitle() { return subtitle; }  // BEAN Organization2.setSubtitle(resolveAttribute(userId, Organization2.getSubtitle(), restRequest.getSubti
  public Object getSummary() { return summary; }  // BEAN Organization2.setSummary(resolveAttribute(userId, Organization2.getSummary(), restRequest.getSummary
  public String getTitle() { return title; }  // BEAN Organization2.setTitle(resolveAttribute(userId, Organization2.getTitle(), restRequest.getTitle()));
  public Object resolveAttributes(Organization2 a, ExtraAttributes b) { return null; }  // TODO Organization2.setAttributes(restRequest.resolveAttributes(Organization2, new ExtraAttributes(connect
  public Object resolve(CatalogDao a) { return null; }  // TODO Organization2.setCatalog(restRequest.resolve(new CatalogDao(connection)));
}
