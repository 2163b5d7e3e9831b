package com.lorlator.appl.content;

import com.lorlator.appl.course.importer.Importable;
import java.sql.Connection;

public class Resource {

  public static final Object HREF_NO_CHANGE_UPDATER = null; // FIXME
  private String href;
  private RunTimeEnvironment runTimeEnvironment;
  private String parentTxCode;
  private String tincanPath;
  private String id;
  private String title;
  private String description;
  private String tincanActivityId;

  public String getHref() {
    return href;
  }

  public void setHref(String href) {
    this.href = href;
  }

  public RunTimeEnvironment getRunTimeEnvironment() {
    return runTimeEnvironment;
  }

  public void setRunTimeEnvironment(RunTimeEnvironment runTimeEnvironment) {
    this.runTimeEnvironment = runTimeEnvironment;
  }

  public String getParentTxCode() {
    return parentTxCode;
  }

  public void setParentTxCode(String parentTxCode) {
    this.parentTxCode = parentTxCode;
  }

  public String getTincanPath() {
    return tincanPath;
  }

  public void setTincanPath(String tincanPath) {
    this.tincanPath = tincanPath;
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getTincanActivityId() {
    return tincanActivityId;
  }

  public void setTincanActivityId(String tincanActivityId) {
    this.tincanActivityId = tincanActivityId;
  }

  public Importable asImportable(Object arg0, Connection arg1) {
    // LOGIC custom/fresenius/importer/document/DocumentImporter.java:479: final Importable importable = resource.asImportable(null, conn);
  }
}
