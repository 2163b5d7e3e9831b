package com.lorlator.hierarchy;

import java.util.Objects;

/** Names what a search index entry is kept for: the kind of object and its id. */
public final class IndexKey {
  /** The kind of a module's entries. */
  public static final String MODULE = "module";

  private final String kind;
  private final String id;

  private IndexKey(String kind, String id) {
    this.kind = kind;
    this.id = id;
  }

  /** The entries of the module with the id. */
  public static IndexKey forModule(String moduleId) {
    return new IndexKey(MODULE, moduleId);
  }

  public String getKind() {
    return kind;
  }

  public String getId() {
    return id;
  }

  @Override
  public boolean equals(Object o) {
    // kind is never null, since only forModule calls the private constructor; id may be null and
    // compares through Objects.equals.
    return o instanceof IndexKey && kind.equals(((IndexKey) o).kind) && Objects.equals(id, ((IndexKey) o).id);
  }

  @Override
  public int hashCode() {
    return Objects.hash(kind, id);
  }

  @Override
  public String toString() {
    // For example, the module with id 42 gives "module:42".
    return kind + ":" + id;
  }
}
