package com.lorlator.model;

/**
 * The kinds of object that permissions, visibility filters and localized texts are kept for.
 * Each kind has a numeric id and a short code; both are stored in the database.
 */
public enum ObjectType {
  /**
   * Ids and codes are stored in the database, so changing either breaks stored rows.
   */
  UNKNOWN(0, "UNK"),
  LEARNING_OBJECT(1, "LO"),
  LO_SESSION(2, "LOS"),
  COURSEWARE(3, "CW"),
  CATALOG(4, "CAT"),
  CATALOG_SCHEDULE(5, "CATS"),
  QUESTION_POOL(6, "QP"),
  QUESTION(7, "Q"),
  TEST_POOL(8, "TP"),
  TEST(9, "T"),
  TEST_REVIEW(10, "TR"),
  CERTIFICATION_POOL(11, "CP"),
  CERTIFICATION(12, "CERT"),
  VISIBLE_USER(13, "VU"),
  VISIBLE_NO_LOGICAL_DELETED_USER(14, "VUND"),
  VISIBLE_ORG(15, "VO"),
  VISIBLE_PARTICIPANT(16, "VP"),
  ADMIN_ORGS(17, "AO"),
  ORGANIZATION(18, "ORG"),
  USER_GROUP(19, "UG"),
  FORUM(20, "F"),
  FORUM_CATEGORY(21, "FC"),
  NEWS(22, "N"),
  NEWS_CATEGORY(23, "NC"),
  LANGUAGE_BUNDLE(24, "LB"),
  JOB_PROFILE(25, "JP"),
  JOB_PROFILE_CATALOG(26, "JPC"),
  COMPETENCY(27, "C"),
  /**
   * "CAT2" because "CAT" belongs to CATALOG. Codes must stay unique, since fromCode returns the
   * first match.
   */
  COMPETENCY_ASSESSMENT_TEMPLATE(28, "CAT2"),
  EQUIVALENCY_RULE_TARGET(29, "ERT"),
  EQUIVALENCY_RULE_TARGET_INCLUDE_INACTIVE(30, "ERTI"),
  PERSON_EQUIVALENCY_RULE_TARGET(31, "PERT"),
  PERMISSION_TEMPLATE_SETUP(32, "PTS"),
  USER_ATTRIBUTE_EXTENSION(33, "UAE"),
  USER_ATTRIBUTE_EXTENSION_VALUE(34, "UAEV"),
  USER_TARGETING_TEMPLATE(35, "UTT"),
  STANDARD_REPORT(36, "SR"),
  REPORT_WIZARD(37, "RW"),
  TRAINING_CENTER(38, "TC"),
  SUPERVISOR_ASSESSMENT(39, "SA"),
  REPOSITORY_FOLDER(40, "RFO"),
  REPOSITORY_FILE(41, "RFI"),
  APPRAISAL_TEMPLATE(42, "APT"),
  GOAL_TEMPLATE(43, "GT"),
  TRANSCRIPT_STATUS(44, "TS"),
  THIRD_PARTY_TRANSCRIPT_VIEWING_PERMISSION(45, "TPTV"),
  EXTERNAL_LINK(46, "EL"),
  ENROLLMENT_POLICY(47, "EP"),
  ADDITIONAL_ENROLLMENT_INFO(48, "AEI");

  private final int id;
  private final String code;

  ObjectType(int id, String code) {
    this.id = id;
    this.code = code;
  }

  public int getId() {
    return id;
  }

  public String getCode() {
    return code;
  }

  /**
   * Returns the same value as getCode.
   */
  public String code() {
    return code;
  }

  /** The start of the permission keys of the objects of this type (the key is the prefix and the id). */
  public String getPrefix() {
    // For LEARNING_OBJECT the prefix is "LO:", so object 42 has the key "LO:42".
    return code + ":";
  }

  /**
   * The type whose permissions govern changes to the permissions of this one: a session is governed by its
   * learning object, the inactive equivalency targets by the equivalency targets, every other type by itself;
   * {@link #UNKNOWN} by none.
   */
  public ObjectType getParentType() {
    // Callers must handle null, which is returned only for UNKNOWN.
    switch (this) {
      case UNKNOWN:
        return null;
      case LO_SESSION:
        return LEARNING_OBJECT;
      case EQUIVALENCY_RULE_TARGET_INCLUDE_INACTIVE:
        return EQUIVALENCY_RULE_TARGET;
      default:
        return this;
    }
  }

  /** A filter keeping the objects of this type that carry permissions. */
  public com.lorlator.appl.permission.PermissionFilter createFilter() {
    return new com.lorlator.appl.permission.PermissionFilter(this);
  }

  /** The type with the given code, or {@link #UNKNOWN} when no type has it. */
  public static ObjectType fromCode(String code) {
    for (ObjectType type : values()) {
      // Matching is exact and case-sensitive, so "lo" or a null code gives UNKNOWN.
      if (type.code.equals(code)) {
        return type;
      }
    }
    return UNKNOWN;
  }
}
