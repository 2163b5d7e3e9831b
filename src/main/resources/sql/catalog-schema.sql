-- Tables of the catalog and enrolment code that the code itself defines.

CREATE TABLE enrollment_policy_level (
  policy_code VARCHAR(64) NOT NULL,
  level_number INTEGER NOT NULL,
  name VARCHAR(255),
  approver_id VARCHAR(64),
  PRIMARY KEY (policy_code, level_number)
);

CREATE TABLE enrollment_policy_rule (
  policy_code VARCHAR(64) NOT NULL,
  rule_key VARCHAR(128) NOT NULL,
  rule_value VARCHAR(1024),
  PRIMARY KEY (policy_code, rule_key)
);

CREATE TABLE enrollment_policy_assignment (
  policy_code VARCHAR(64) NOT NULL,
  target_type VARCHAR(32) NOT NULL,
  target_id VARCHAR(64) NOT NULL,
  PRIMARY KEY (policy_code, target_type, target_id)
);

CREATE TABLE enrollment_policy_setting (
  policy_code VARCHAR(64) NOT NULL PRIMARY KEY
);

CREATE TABLE catalog_link (
  course_code VARCHAR(64) NOT NULL,
  session_code VARCHAR(64) NOT NULL,
  entry_code VARCHAR(64) NOT NULL,
  PRIMARY KEY (course_code, session_code, entry_code)
);

CREATE TABLE catalog_course (
  catalog_id VARCHAR(64) NOT NULL,
  course_id VARCHAR(64) NOT NULL,
  PRIMARY KEY (catalog_id, course_id)
);

CREATE TABLE catalog_entry_reference (
  entry_code VARCHAR(64) NOT NULL,
  object_type VARCHAR(32) NOT NULL,
  object_id VARCHAR(64) NOT NULL,
  PRIMARY KEY (entry_code, object_type, object_id)
);

CREATE TABLE enrollment_log (
  reference VARCHAR(64),
  user_id VARCHAR(64) NOT NULL,
  record_id VARCHAR(64) NOT NULL,
  approver_id VARCHAR(64),
  logged_on TIMESTAMP NOT NULL
);

CREATE TABLE item_score (
  course_id VARCHAR(64) NOT NULL,
  item_code VARCHAR(64) NOT NULL,
  source VARCHAR(16) NOT NULL,
  score REAL,
  PRIMARY KEY (course_id, item_code, source)
);

CREATE TABLE course_cost_tier (
  course_id VARCHAR(64) NOT NULL,
  learner_count INTEGER NOT NULL,
  cost DECIMAL(12, 2) NOT NULL,
  PRIMARY KEY (course_id, learner_count)
);
