package com.lorlator.dao.language;

import com.lorlator.dao.localized.LearningObjectDescriptor;
import com.lorlator.hierarchy.RowMapper;
import com.lorlator.util.BooleanFormat;

/** Reads the language bundles of learning objects from their rows. */
public final class LanguageBundleMapper {

  /**
   * Maps (title, object id, language code, committed, sequence) rows; a null sequence leaves the
   * bundle identified by its language.
   */
  public static final RowMapper<LearningObjectDescriptor> ROW_MAPPER = rs -> {
    // getInt gives 0 for a SQL NULL, so wasNull, checked right after it, tells a null sequence
    // from 0.
    int sequence = rs.getInt(5);
    Integer bundleSequence = rs.wasNull() ? null : Integer.valueOf(sequence);
    // The cast only picks which constructor the null argument is matched to.
    return new LearningObjectDescriptor(rs.getString(1), rs.getString(2), rs.getString(3),
        BooleanFormat.parse(rs.getString(4)), bundleSequence, (com.lorlator.appl.esignature.ESignature) null);
  };

  private LanguageBundleMapper() {
  }
}
