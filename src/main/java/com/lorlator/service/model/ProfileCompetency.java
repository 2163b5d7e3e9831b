package com.lorlator.service.model;

/** A competency row of a job profile; CompetencyDao only names it as the type of its profile mapper. */
public class ProfileCompetency {
}
