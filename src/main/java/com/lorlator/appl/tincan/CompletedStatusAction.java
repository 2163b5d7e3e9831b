/*
 * Reports completion by fetching the user's transcript entries from the given LRS endpoint and,
 * once the course itself is complete, trying to change the status of each entry whose status is in
 * configFlags. Every attempt adds a success or failure action to the caller's list, carrying
 * action info that tells self-asserted completion from completion recorded by another actor. With
 * a session id set, processing stops after the first entry handled without an exception.
 */
package com.lorlator.appl.tincan;

import com.lorlator.appl.Course;
import com.lorlator.appl.DataException;
import com.lorlator.appl.catalog.Feature;
import com.lorlator.appl.course.CourseException;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.course.ItemStatus;
import com.lorlator.appl.course.StatusResult;
import com.lorlator.appl.enablement.BaseItem;
import com.lorlator.appl.tincan.json.TincanJsonActionInfo;
import com.lorlator.appl.transcript.TranscriptEntry2;

import java.sql.SQLException;
import java.util.List;

public class CompletedStatusAction extends TincanActionBase {
    public CompletedStatusAction(CoursePlayer coursePlayer) {
        super(coursePlayer, CourseStatus.COMPLETED, true);
    }

    @Override
    protected void updateCompletion(Course course, String lrsEndpoint, String authToken, List<ObjectiveRow> actionList) {
        // The entries are fetched before either early-return check, so the remote call happens
        // even when the course turns out not to be complete.
        List<TranscriptEntry2> transcriptEntryList = courseService.getTranscriptEntries(lrsEndpoint, authToken, getUser().getUserKey());
        String sessionId = session.getId();
        if (!hasEntries(transcriptEntryList)){
          return;//return if no entries exist
        }
        // The course-level check gates all entry updates; an incomplete or unrecognised course
        // adds no actions.
        if (hasCompletionRecord(course)==false) {
          return;
            }
            for (TranscriptEntry2 entry : transcriptEntryList) {
              try{
                CourseStatus result = entry.getStatus();
                // Entries whose status is not in configFlags are skipped, but they still reach the
                // session-id break below.
                if (configFlags.contains(result)) {
                  StatusResult stat = getServices().getStatusManager().changeStatus(entry,
                      getActor(), false);
                  TincanJsonActionInfo actionInfo  = createActionInfo(entry);
                    if (stat.isSuccess()) {
                        actionList.add(buildAction(entry.getObjectId(),
                          entry.getObjectType(),
                          decodedCache.SUCCEED_CHANGE_STATUS,
                          actionInfo));
                      recordChange(entry);
                        // with a session id set, a not-succeeded action follows as well
                        if (sessionId != null) {
                            actionList.add(buildAction(entry.getObjectId(),
                                entry.getObjectType(),
                                decodedCache.NOT_SUCCEED_TO_CHANGE_STATUS,
                                actionInfo));
                        }
                    }
                    else {
                        actionList.add(buildAction(entry.getObjectId(),
                            entry.getObjectType(),
                            decodedCache.NOT_SUCCEED_TO_CHANGE_STATUS,
                            actionInfo));
                    }
                } 
                } catch (CourseException | DataException | SQLException e) {
                    // A failing entry adds no action and, because continue skips the break, the
                    // loop moves on even with a session id set.
                    continue;
                    }
                // Stops after the first entry that did not throw, whether or not its status
                // matched.
                if (sessionId != null) {
                    break;
                }

            }
 
    }

    @Override
    protected TincanJsonActionInfo createActionInfo(TranscriptEntry2 entry) {
        // When the actor is the user themselves, COMPLETED_SELF_ASSERTED is reported; otherwise
        // COMPLETED.
        if (getActor().getId().equals(getUser().getId())) {
          return new TincanJsonActionInfo(entry.getId(),
              Integer.valueOf(CourseStatus.COMPLETED_SELF_ASSERTED.getCode()),
              null);
        }
        else {
            return new TincanJsonActionInfo(entry.getId(),
                Integer.valueOf(CourseStatus.COMPLETED.getCode()),
                null);
        }
    }
  /**
   * Returns false for any kind that is neither BASE_ITEM nor a course kind, since the state stays
   * null.
   */
  private boolean hasCompletionRecord(Course course) {
    ItemStatus state = null;
    if (course.getKind() == Feature.BASE_ITEM) {
      BaseItem item = (BaseItem) course;
      state = item.getItemStatus();
    }
    else if (Feature.isCourse(course.getKind())) {
      Course cou = course;
      state = cou.getCompletionStatus();
    }
    if (state != null && state.isComplete()) {
      return true;
    }
    return false;
  }
}
