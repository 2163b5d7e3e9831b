package com.lorlator.appl.prerequisite;

import com.lorlator.appl.transcript.TranscriptEntry2;

import com.lorlator.appl.course.Prerequisite;
import com.lorlator.appl.user.User2;
import com.lorlator.core.ContextManager;
import java.sql.Connection;
import java.util.List;

public class LearnerRule {

  private ContextManager session;
  private Connection connection;
  private User2 learner;
  private String sectionId;
  private Prerequisite prereq;
  private List<TranscriptEntry2> completions;

  public LearnerRule(ContextManager session, Connection connection, User2 learner, String sectionId, Prerequisite prereq, List<TranscriptEntry2> completions) {
    this.session = session;
    this.connection = connection;
    this.learner = learner;
    this.sectionId = sectionId;
    this.prereq = prereq;
    this.completions = completions;
  }

  public LearnerRule() {
  }
}
