package com.lorlator.core.maintenance;

import com.google.common.collect.ImmutableMultimap;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.transcript.TranscriptRecord;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.completion.CompletionDao;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Checks users' transcripts for the completion of learning items. The transcripts read are kept until
 * {@link #clearCache()}.
 */
public class TranscriptHelper {

  protected final ContextManager context;
  protected final Connection connection;
  private final Map<String, List<TranscriptRecord>> transcripts = new HashMap<>();

  public TranscriptHelper(final ContextManager context, final Connection connection) {
    this.context = context;
    this.connection = connection;
  }

  /** Whether the user completed any revision of the item. */
  public CheckResult evaluateCompletion(final String userId, final String itemId, final Set<String> visited,
      final Map<String, CheckResult> results, final boolean includeInactive) {
    return evaluate(userId, itemId, visited, results, includeInactive, false, false);
  }

  /** Whether the user completed the revision of the item in effect; strict when checked with the score. */
  public CheckResult evaluateCompletionWithScore(final String userId, final String itemId, final Set<String> visited,
      final Map<String, CheckResult> results, final boolean includeInactive, final boolean withScore) {
    return evaluate(userId, itemId, visited, results, includeInactive, true, withScore);
  }

  /** Whether the user completed any revision of the item; strict when checked with the score. */
  public CheckResult evaluateCompletionLenient(final String userId, final String itemId, final Set<String> visited,
      final Map<String, CheckResult> results, final boolean includeInactive, final boolean withScore) {
    return evaluate(userId, itemId, visited, results, includeInactive, false, withScore);
  }

  /** Reads the transcripts of the users ahead of the checks. */
  public void preload(final Set<String> userIds, final boolean includeInactive,
      final ImmutableMultimap<String, String> permitted) {
    for (final String userId : userIds) {
      transcript(userId);
    }
  }

  public void clearCache() {
    transcripts.clear();
  }

  private List<TranscriptRecord> transcript(final String userId) {
    return transcripts.computeIfAbsent(userId, id -> new CompletionDao(connection).getTranscriptRecords(id));
  }

  private CheckResult evaluate(final String userId, final String itemId, final Set<String> visited,
      final Map<String, CheckResult> results, final boolean includeInactive, final boolean effectiveOnly,
      final boolean strict) {
    final CheckResult known = results.get(itemId);
    if (known != null) {
      return known;
    }
    if (!visited.add(itemId)) {
      return new CheckResult(false, false, false, strict, null, null);
    }
    boolean found = false;
    boolean failed = false;
    TranscriptRecord passedRecord = null;
    TranscriptRecord latest = null;
    for (final TranscriptRecord record : transcript(userId)) {
      if (!itemId.equals(record.getCourseId()) || record.getStatus() == null) {
        continue;
      }
      if (effectiveOnly && (record.getRevision() == null || !record.getRevision().equals(record.getCurrentRevision()))) {
        continue;
      }
      if (!includeInactive && !record.getStatus().okToAccess) {
        continue;
      }
      found = true;
      latest = later(latest, record);
      if (isPassed(record.getStatus())) {
        passedRecord = later(passedRecord, record);
      } else if (record.getStatus() == CourseStatus.FAILED) {
        failed = true;
      }
    }
    final TranscriptRecord shown = passedRecord != null ? passedRecord : latest;
    final Timestamp date = (passedRecord == null || passedRecord.getEndDate() == null) ? null
        : new Timestamp(passedRecord.getEndDate().getTime());
    final CheckResult result = new CheckResult(found, passedRecord != null, passedRecord == null && failed, strict,
        date, shown == null ? null : TranscriptEntry.fromTranscript(shown, null, null));
    results.put(itemId, result);
    return result;
  }

  private static boolean isPassed(final CourseStatus status) {
    return status == CourseStatus.COMPLETED || status == CourseStatus.COMPLETED_SELF_ASSERTED
        || status == CourseStatus.WAIVER_EXEMPT;
  }

  private static TranscriptRecord later(final TranscriptRecord current, final TranscriptRecord other) {
    if (current == null || current.getEndDate() == null) {
      return other;
    }
    return (other.getEndDate() != null && other.getEndDate().after(current.getEndDate())) ? other : current;
  }
}
