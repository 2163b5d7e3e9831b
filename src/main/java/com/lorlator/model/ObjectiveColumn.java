package com.lorlator.model;

/** The columns an appraisal shows for each objective: the comments and ratings of each party. */
public enum ObjectiveColumn {
  APPRAISEE_COMMENTS,
  APPRAISER_COMMENTS,
  APPRAISEE_RATING,
  APPRAISER_RATING,
  AGREED_RATING
}
