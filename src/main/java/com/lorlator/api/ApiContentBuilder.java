package com.lorlator.api;

import com.lorlator.markup.XmlElement;

/**
 * Builds the content an API action answers a request with.
 */
public interface ApiContentBuilder {

  /** The content for the request, or null when there is none. */
  XmlElement build(ModuleRequest request);
}
