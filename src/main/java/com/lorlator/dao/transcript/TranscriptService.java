package com.lorlator.dao.transcript;

import com.lorlator.appl.transcript.TranscriptIndex;

/** A cache of transcript indexes, by key. */
public interface TranscriptService {

  /** Whether an index is held for the key. */
  boolean contains(String key);

  /** The index held for the key, or null. */
  TranscriptIndex find(String key);
}
