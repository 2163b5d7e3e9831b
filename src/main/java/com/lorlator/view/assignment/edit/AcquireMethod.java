package com.lorlator.view.assignment.edit;

public enum AcquireMethod {
  ASSESSMENT, TRAINING, TRAINING_OR_ASSESSMENT
}
