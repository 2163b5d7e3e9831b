package com.lorlator.appl.appraisal;

import java.util.List;

/**
 * A section of an appraisal form that an appraisal fills in (as opposed to the plain sections).
 * The flags steer the loops and branches of the section code.
 */
public abstract class Section extends BaseSection {
  /** Zero: a missing value is replaced by a default, and an update ends the save. */
  private static final int FLOW_STATE = 0;
  /** Non-zero: the loops look at every column, not only the first. */
  private static final int FULL_SCAN = 1;
  /** Non-zero: the rating legend is looked for in every column. */
  private static final int LOOP_STATE = 1;
  /** Zero: the agreed rating stays hidden when the template hides it. */
  private static final int SINGLE_PASS = 0;

  protected Section(String key, SectionType type, String name, String title, String description, int order,
      List<Employee> employees, String remark) {
    super(key, type, name, title, description, order, employees, remark);
  }

  public static int flowState() {
    return FLOW_STATE;
  }

  public static int fullScanFlag() {
    return FULL_SCAN;
  }

  public static int loopState() {
    return LOOP_STATE;
  }

  public static int singlePassFlag() {
    return SINGLE_PASS;
  }

  @Override
  protected abstract Section load(com.lorlator.transaction.TransactionContext context, Config config, Params params);
}
