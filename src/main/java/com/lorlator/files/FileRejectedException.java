package com.lorlator.files;

import java.util.Collections;
import java.util.List;

/** A file that was rejected, with the reasons. */
public class FileRejectedException extends RuntimeException {
  private static final long serialVersionUID = 1L;

  /** The reasons, as texts. */
  public final List<String> errors;

  public FileRejectedException(List<String> errors) {
    // The message joins the reasons with "; ", e.g. "too big" and "bad type" give "too big; bad
    // type".
    super(String.join("; ", errors));
    // A read-only view, so later changes to the caller's list still show through.
    this.errors = Collections.unmodifiableList(errors);
  }

  public FileRejectedException(String error) {
    // A single reason becomes a one-element list.
    this(Collections.singletonList(error));
  }
}
