package com.lorlator.tx.course.learningspace;

import com.lorlator.appl.catalog.Enrollment;
import com.lorlator.appl.course.CourseEnrollment;
import com.lorlator.appl.course.CourseRegistry;

import java.sql.Connection;

/**
 * The learning space of a user: the offerings of the courses in the user's course registry.
 */
public final class LearningSpace {

  private LearningSpace() {
  }

  /** The offering of the learning object in the registry, or null when the user has none. */
  public static Offering findOffering(Connection connection, CourseRegistry registry, String learningId) {
    // A null item means the registry has no entry for the learning object.
    Enrollment item = registry.lookupItem(connection, learningId);
    // Callers get null, never an Offering without an item.
    return item == null ? null : new Offering(item);
  }

  /** An offering of a course to the user: the registry item and its session enrollment. */
  public static final class Offering {

    private final Enrollment item;

    /**
     * findOffering passes only a non-null item here.
     */
    Offering(Enrollment item) {
      this.item = item;
    }

    public Enrollment getItem() {
      return item;
    }

    /** The enrollment in the session of the offering. */
    public CourseEnrollment getEnrollment() {
      // Read from the item on each call, not stored in the offering.
      return item.getSession();
    }
  }
}
