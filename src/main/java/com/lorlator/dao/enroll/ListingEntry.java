package com.lorlator.dao.enroll;

/**
 * An entry of an enrollment listing: the listing it belongs to, its key, display name (with a
 * copy short enough to store) and sequence. It becomes ready to store once it has been recorded
 * for a user.
 */
public class ListingEntry {
  private final String listingId;
  private final String key;
  private final String displayName;
  private final String storedName;
  private final int sequence;
  /**
   * Only the two record methods set this; attach changes the formatter but leaves readiness as it
   * was.
   */
  private boolean ready;
  private nameFormatter formatter;

  public ListingEntry(String listingId, String key, String displayName, String storedName, int sequence) {
    this.listingId = listingId;
    this.key = key;
    this.displayName = displayName;
    this.storedName = storedName;
    this.sequence = sequence;
  }

  /** The key of the entry within its listing. */
  public String getId() {
    // The id is the key; GradeDao writes it to the entry_key column.
    return key;
  }

  String getListingId() {
    return listingId;
  }

  String getStoredName() {
    return storedName;
  }

  int getSequence() {
    return sequence;
  }

  /** Marks the entry recorded. */
  public void record() {
    ready = true;
  }

  /** Shows the entry with the names of the formatter's user. */
  public void attach(nameFormatter formatter) {
    this.formatter = formatter;
  }

  /** Marks the entry recorded, with the names of the user it was recorded for. */
  public void record(nameFormatter formatter) {
    // Unlike attach, this also marks the entry ready, so the formatter and readiness are set
    // together.
    this.formatter = formatter;
    ready = true;
  }

  public boolean isReady() {
    return ready;
  }
}
