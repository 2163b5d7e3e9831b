/*
 * Turns a competency master and a user's drill-down data into a state, an eligibility flag and the
 * REST detail DTO. The state from resolveState feeds isCompetencyEligible alongside the same
 * entry; buildDetails prefers the master's code, title and description and falls back to the job
 * profile entry's code when the master is absent.
 */
package com.lorlator.api.rest.competency.service;

import com.lorlator.api.rest.competency.dto.CompetencyDetails;
import com.lorlator.appl.manager.CompetencyDrillDownData;
import com.lorlator.appl.manager.CompetencyDrillDownEntry;
import com.lorlator.appl.manager.CompetencyStatus;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.jobprofile.ItemRecord;
import com.lorlator.domain.competency.CompetencyNode;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.tx.comp.Competency;

import java.util.Collections;

/**
 * Competency facts of the REST API.
 */
public final class CompetenciesService {

  private CompetenciesService() {
  }

  /** The state of the user's competency, or null when the user has no data for it. */
  public static CompetencyStatus resolveState(Competency master, CompetencyDrillDownData entry) {
    return entry == null ? null : entry.getCompetencyStatus();
  }

  /** Whether the user reached the target level of the competency. */
  public static boolean isCompetencyEligible(ContextManager cm, Competency master, CompetencyDrillDownData entry,
      CompetencyStatus state) {
    // Any missing master, entry, state or achieved level means not eligible, so no comparison runs
    // on a null.
    if (master == null || entry == null || state == null || entry.getAchievedLevelOrder() == null) {
      return false;
    }
    // With no target any achieved level qualifies; otherwise the level order must reach the target
    // value, so achieved 3 against target 3 is eligible and 2 is not.
    return master.getTarget() == null || entry.getAchievedLevelOrder() >= master.getTarget().getValue();
  }

  /** The details of a competency of a job profile entry, with its course when asked for. */
  public static CompetencyDetails buildDetails(TransactionContext context, CompetencyNode node, ItemRecord entry,
      Competency competency, CompetencyDrillDownEntry drillDownEntry, boolean includeCourses) {
    // The target is read once and used both as the competency's target score and as the job
    // profile's target, so the two always agree.
    Integer target = competency != null && competency.getTarget() != null ? competency.getTarget().getValue() : null;
    CompetencyDetails.CompetencyDto dto = CompetencyDetails.CompetencyDto.builder()
        .competencyId(entry.getCompetencyId())
        .code(competency != null ? competency.getCode() : entry.code)
        .title(competency != null ? competency.getTitle() : null)
        .description(competency != null ? competency.getDescription() : null)
        .targetScore(target)
        .build();
    // Courses hold at most one entry, carrying only the job profile entry's learning id, and only
    // when asked for and present; otherwise null.
    return CompetencyDetails.builder()
        .competency(dto)
        .courses(includeCourses && entry.learningId != null
            ? Collections.singletonList(CompetencyDetails.CourseDto.builder().learningId(entry.learningId).build())
            : null)
        .relatedJobProfile(CompetencyDetails.RelatedJobProfile.builder()
            .jobProfileCompetency(CompetencyDetails.JobProfileCompetency.builder()
                .required(entry.isRequired()).targetScore(target).build())
            .build())
        .build();
  }
}
