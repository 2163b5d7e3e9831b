/*
 * Holds one launch record of a course's language bundle as a mutable bean. The constructor sets
 * the attempt, threshold and mode values, and setters fill in the item key, duration, version,
 * progress and flags afterwards. The edit-page flag is the one value read lazily from the
 * bundle_record table, through a connection the caller passes, and then cached. Equality compares
 * the scalar and flag fields, not the attached item, signature, launcher or renderer.
 */
package com.lorlator.dao.localized;

import com.lorlator.appl.esignature.ESignature;
import com.lorlator.launch.CourseLauncher;
import com.lorlator.launch.ItemDescriptor;
import com.lorlator.launch.ItemRenderer;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Objects;

/**
 * The launch record of a language bundle of a course: the launched item, the attempts allowed,
 * the thresholds and modes that decide completion, and the editor settings of the item.
 */
public class AttemptRange {
  private String bundleId;
  private String courseId;
  private String itemKey;
  private int attempts;
  /**
   * Nullable, unlike attempts, so a missing mode stays null instead of becoming 0.
   */
  private Integer attemptMode;
  private int timeThreshold;
  private int scoreThreshold;
  private Boolean tracked;
  private Boolean mandatory;
  private Integer completionMode;
  private Integer duration;
  private ItemDescriptor item;
  private ESignature signature;
  private CourseLauncher launcher;
  private ItemRenderer renderer;
  private int version;
  private int progress;
  /**
   * Start as FALSE, and their setters take a primitive boolean, so these two fields never hold
   * null.
   */
  private Boolean meTestEnabled = Boolean.FALSE;
  private Boolean myDatesEnabled = Boolean.FALSE;
  /**
   * Null until isEditPage loads it or setEditPage sets it; getEditPage exposes the raw value, null
   * included.
   */
  private Boolean editPage;

  /**
   * The item key, duration, version, progress and flags are not constructor parameters; callers
   * set them afterwards, as the mapper in BundleRecordDao does.
   */
  public AttemptRange(String bundleId, String courseId, int attempts, Integer attemptMode, int timeThreshold,
      int scoreThreshold, Boolean tracked, Boolean mandatory, Integer completionMode, ItemDescriptor item,
      ESignature signature) {
    this.bundleId = bundleId;
    this.courseId = courseId;
    this.attempts = attempts;
    this.attemptMode = attemptMode;
    this.timeThreshold = timeThreshold;
    this.scoreThreshold = scoreThreshold;
    this.tracked = tracked;
    this.mandatory = mandatory;
    this.completionMode = completionMode;
    this.item = item;
    this.signature = signature;
  }

  public String getBundleId() {
    return bundleId;
  }

  public void setBundleId(String bundleId) {
    this.bundleId = bundleId;
  }

  public String getCourseId() {
    return courseId;
  }

  public void setCourseId(String courseId) {
    this.courseId = courseId;
  }

  public String getItemKey() {
    return itemKey;
  }

  public void setItemKey(String itemKey) {
    this.itemKey = itemKey;
  }

  public int getAttempts() {
    return attempts;
  }

  public Integer getAttemptMode() {
    return attemptMode;
  }

  public int getTimeThreshold() {
    return timeThreshold;
  }

  public int getScoreThreshold() {
    return scoreThreshold;
  }

  public Boolean getTracked() {
    return tracked;
  }

  public Boolean getMandatory() {
    return mandatory;
  }

  public Integer getCompletionMode() {
    return completionMode;
  }

  public Integer getDuration() {
    return duration;
  }

  public void setDuration(Integer duration) {
    this.duration = duration;
  }

  /** The first time spent that counts as the item's time: its time threshold. */
  public int getStart() {
    return timeThreshold;
  }

  /** The last time spent that counts as the item's time: its duration, if it has one. */
  public Integer getEnd() {
    return duration;
  }

  public ItemDescriptor getItem() {
    return item;
  }

  public void setItem(ItemDescriptor item) {
    this.item = item;
  }

  /**
   * An alias of getItem and setItem over the same item field.
   */
  public ItemDescriptor getDescriptor() {
    return item;
  }

  public void setDescriptor(ItemDescriptor descriptor) {
    this.item = descriptor;
  }

  /** The item's location, relative locations resolved against the base (none: as stored). */
  public String resolveLocation(String base) {
    // Example: base "courses" with location "a/index.html" gives "courses/a/index.html"; base
    // "courses/" gives the same, with no doubled slash.
    String location = item == null ? null : item.location;
    // Absolute locations (containing "://" or starting with "/") and a missing base or location
    // come back unchanged; a missing item gives null.
    if (base == null || location == null || location.contains("://") || location.startsWith("/")) {
      return location;
    }
    return base.endsWith("/") ? base + location : base + "/" + location;
  }

  public ESignature getSignature() {
    return signature;
  }

  public void setSignature(ESignature signature) {
    this.signature = signature;
  }

  public CourseLauncher getLauncher() {
    return launcher;
  }

  public void setLauncher(CourseLauncher launcher) {
    this.launcher = launcher;
  }

  public ItemRenderer getRenderer() {
    return renderer;
  }

  public void setRenderer(ItemRenderer renderer) {
    this.renderer = renderer;
  }

  public int getVersion() {
    return version;
  }

  public void setVersion(int version) {
    this.version = version;
  }

  public int getProgress() {
    return progress;
  }

  public void setProgress(int progress) {
    this.progress = progress;
  }

  public Boolean isMeTestEnabled() {
    return meTestEnabled;
  }

  public void setMeTestEnabled(boolean meTestEnabled) {
    this.meTestEnabled = meTestEnabled;
  }

  public Boolean isMyDatesEnabled() {
    return myDatesEnabled;
  }

  public void setMyDatesEnabled(boolean myDatesEnabled) {
    this.myDatesEnabled = myDatesEnabled;
  }

  /** Whether the item's pages are edited as a group; read from the stored record the first time. */
  public Boolean isEditPage(Connection connection) {
    // The query runs only while the field is null; after that, the cached value is returned.
    if (editPage == null) {
      // Set before querying, so a bundle with no stored row caches FALSE. If the query throws,
      // FALSE also stays cached, and later calls return it without querying again.
      editPage = Boolean.FALSE;
      try (PreparedStatement ps = connection.prepareStatement(
          "SELECT edit_page FROM bundle_record WHERE bundle_id = ?")) {
        ps.setString(1, bundleId);
        try (ResultSet rs = ps.executeQuery()) {
          if (rs.next()) {
            // getBoolean yields false for a SQL NULL column.
            editPage = rs.getBoolean(1);
          }
        }
      } catch (SQLException e) {
        // Rethrown unchecked, so callers of isEditPage need not handle SQLException.
        throw new IllegalStateException(e.getMessage(), e);
      }
    }
    return editPage;
  }

  public void setEditPage(boolean editPage) {
    this.editPage = editPage;
  }

  /**
   * A package-private raw read with no database access; BundleRecordDao writes this value,
   * treating null as false.
   */
  Boolean getEditPage() {
    return editPage;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof AttemptRange)) {
      return false;
    }
    AttemptRange r = (AttemptRange) o;
    return attempts == r.attempts && timeThreshold == r.timeThreshold && scoreThreshold == r.scoreThreshold
        && version == r.version && progress == r.progress && Objects.equals(bundleId, r.bundleId)
        && Objects.equals(courseId, r.courseId) && Objects.equals(itemKey, r.itemKey)
        && Objects.equals(attemptMode, r.attemptMode) && Objects.equals(tracked, r.tracked)
        && Objects.equals(mandatory, r.mandatory) && Objects.equals(completionMode, r.completionMode)
        && Objects.equals(duration, r.duration) && Objects.equals(meTestEnabled, r.meTestEnabled)
        && Objects.equals(myDatesEnabled, r.myDatesEnabled) && Objects.equals(editPage, r.editPage);
  }

  @Override
  public int hashCode() {
    // Hashes only fields that equals also compares, so equal records always get equal hashes.
    return Objects.hash(bundleId, courseId, itemKey, attempts, timeThreshold, scoreThreshold);
  }
}
