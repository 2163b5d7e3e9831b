/*
 * Immutable request a client sends the host: its id, the sync type, the message already serialized
 * to JSON, its version, the features it offers and those restricted, and whether it is the first
 * sync. It is built only through create; a handler later intersects the host's features with the
 * offered set and removes the restricted ones.
 */
package com.lorlator.mekp.common.messages;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import lombok.Getter;

/** A synchronization request of a client: who sends it, what it asks for and the message (as JSON). */
@Getter
public class MekpRequest {
  private final String clientId;
  private final SyncType syncType;
  private final String body;
  private final String clientVersion;
  private final Set<String> availableFeatures;
  private final Set<String> restrictedFeatures;
  private final boolean initialSync;

  private MekpRequest(String clientId, SyncType syncType, String body, String clientVersion,
      Set<String> availableFeatures, Set<String> restrictedFeatures, boolean initialSync) {
    this.clientId = clientId;
    this.syncType = syncType;
    this.body = body;
    this.clientVersion = clientVersion;
    // Both feature sets are copied, so later caller changes don't reach the request, and null
    // becomes an empty set so the handler can intersect and subtract without null checks.
    this.availableFeatures = availableFeatures == null ? Collections.emptySet() : new HashSet<>(availableFeatures);
    this.restrictedFeatures = restrictedFeatures == null ? Collections.emptySet() : new HashSet<>(restrictedFeatures);
    this.initialSync = initialSync;
  }

  public static MekpRequest create(String clientId, SyncType syncType, BaseMessage message, String clientVersion,
      Set<String> availableFeatures, Set<String> restrictedFeatures, boolean initialSync) {
    // The message is serialized here, once; the request keeps only the text, and a null message
    // throws.
    return new MekpRequest(clientId, syncType, message.toJson(), clientVersion, availableFeatures,
        restrictedFeatures, initialSync);
  }
}
