package com.lorlator.html;

public enum TrainingHistStat {
  EXT_TRAINING_HIST_STAT_HELP, NEWS_TARGETS_HELP
}
