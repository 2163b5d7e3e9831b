package com.lorlator.appl.facility;

import com.google.common.base.Function;

/**
 * A place sessions are held in, such as a room or site.
 */
public class Facility {
  /** Stands for a place typed in by hand rather than picked from the list. */
  public static final Facility CUSTOM = new Facility("-1", "", null);
  /** Stands for a place still to be decided. */
  public static final Facility TO_BE_DECIDED = new Facility("-2", "", null);

  public static final Function<Facility, String> ID_FUNCTION = new Function<Facility, String>() {
    @Override
    public String apply(Facility facility) {
      return facility.id;
    }
  };

  public final String id;
  private final String name;
  private final String typeId;
  /** Whether the facility can no longer be picked. */
  public boolean disabled;
  private String details;

  public Facility(String id, String name, String typeId) {
    this.id = id;
    this.name = name;
    this.typeId = typeId;
  }

  /** The ids that stand for no real facility. */
  public static String[] reservedIds() {
    return new String[] {CUSTOM.id, TO_BE_DECIDED.id};
  }

  public String getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public String getTitle() {
    return name;
  }

  public String getDetails() {
    return details;
  }

  public void setDetails(String details) {
    this.details = details;
  }

  /** The id of the kind of facility. */
  public String getTypeId() {
    return typeId;
  }
}
