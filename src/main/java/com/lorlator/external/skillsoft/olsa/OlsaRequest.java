package com.lorlator.external.skillsoft.olsa;

import java.io.Serializable;

/** A request made to the external content service, whose cost is shared out in allocations. */
public class OlsaRequest implements Serializable {
  /**
   * Kept fixed, so serialized requests stay readable while the fields do not change.
   */
  private static final long serialVersionUID = 1L;
}
