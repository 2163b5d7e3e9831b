-- Tables and columns that the data-access code reads and writes (PostgreSQL).

CREATE TABLE IF NOT EXISTS activity_attempt (
  attempt_count INTEGER,
  node_id VARCHAR(255),
  status VARCHAR(255),
  user_id VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS activity_log (
  login_name VARCHAR(255),
  object_id VARCHAR(255),
  object_type VARCHAR(255),
  operation VARCHAR(255),
  parameters TEXT,
  recorded_at TIMESTAMP,
  request TEXT
);

CREATE TABLE IF NOT EXISTS aicc_session (
  enrollment_id VARCHAR(255),
  item_id VARCHAR(255),
  last_accessed TIMESTAMP,
  lesson_status VARCHAR(255),
  owner_id VARCHAR(255),
  session_key VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS aicc_unit (
  command_line VARCHAR(255),
  course_id VARCHAR(255),
  file_name VARCHAR(255),
  mastery_score VARCHAR(255),
  unit_id VARCHAR(255),
  updated_by VARCHAR(255),
  web_launch VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS application (
  application_id VARCHAR(255) NOT NULL PRIMARY KEY,
  catalog_id VARCHAR(255),
  category VARCHAR(255),
  code VARCHAR(255),
  completed VARCHAR(255),
  deleted_on TIMESTAMP,
  description TEXT,
  external_id VARCHAR(255),
  feature VARCHAR(255),
  parent_course_id VARCHAR(255),
  progress_status VARCHAR(255),
  title VARCHAR(255),
  track_progress VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS appraisal_comment (
  appraisal_id VARCHAR(255),
  appraisee_accepted BOOLEAN,
  appraisee_comment TEXT,
  appraiser_accepted BOOLEAN,
  appraiser_comment TEXT,
  career_dev_dialogue TEXT,
  comment_id VARCHAR(255),
  compliance_attitude TEXT,
  section_id VARCHAR(255),
  super_appraiser_accepted BOOLEAN,
  super_appraiser_comment TEXT
);

CREATE TABLE IF NOT EXISTS appraisal_entry (
  agreed_rating REAL,
  allow_copy BOOLEAN,
  appraisal_id VARCHAR(255),
  appraisee_rating REAL,
  appraiser_rating REAL,
  column_index INTEGER,
  details TEXT,
  entry_id VARCHAR(255),
  how TEXT,
  objectives TEXT,
  prefix VARCHAR(255),
  rating_na BOOLEAN,
  row_index INTEGER,
  target_date TIMESTAMP
);

CREATE TABLE IF NOT EXISTS appraisal_item (
  agreed_rating REAL,
  allow_copy BOOLEAN,
  appraisee_comments TEXT,
  appraisee_rating REAL,
  appraiser_comments TEXT,
  appraiser_rating REAL,
  competency_id VARCHAR(255),
  item_id VARCHAR(255),
  rating_na BOOLEAN,
  template_id VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS appraisal_objective (
  appraisal_id VARCHAR(255),
  column_index INTEGER,
  details TEXT,
  how TEXT,
  measure TEXT,
  objective_id VARCHAR(255),
  row_index INTEGER,
  section_key VARCHAR(255),
  target_date TIMESTAMP
);

CREATE TABLE IF NOT EXISTS appraisal_signature_type (
  catalog_code VARCHAR(255),
  signature_type VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS article_target (
  article_id VARCHAR(255),
  end_time TIMESTAMP,
  start_time TIMESTAMP,
  target_id VARCHAR(255),
  target_kind VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS assessment (
  assessment_id VARCHAR(255) NOT NULL PRIMARY KEY,
  display_order INTEGER,
  enabled BOOLEAN,
  max_score REAL,
  pool_id VARCHAR(255),
  scoring_mode VARCHAR(255),
  updated_on TIMESTAMP
);

CREATE TABLE IF NOT EXISTS assessment_access (
  assessment_code VARCHAR(255),
  user_id VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS assessment_attempt (
  assessment_account_id VARCHAR(255),
  assessment_id VARCHAR(255),
  attempt_id VARCHAR(255),
  attempt_number INTEGER,
  course_code VARCHAR(255),
  finished TIMESTAMP,
  max_score DOUBLE PRECISION,
  next_attempt TIMESTAMP,
  outcome VARCHAR(255),
  pool_id VARCHAR(255),
  score DOUBLE PRECISION,
  status_code VARCHAR(255),
  transcript_id VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS assessment_bundle (
  assessment_uid VARCHAR(255),
  committed VARCHAR(255),
  identifier VARCHAR(255),
  language_code VARCHAR(255),
  title VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS assessment_pool (
  pool_id VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS assessment_question (
  assessment_id VARCHAR(255),
  question_id VARCHAR(255),
  section_id VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS assessment_reminder (
  assessment_name VARCHAR(255),
  email VARCHAR(255),
  last_sent TIMESTAMP,
  reminder_type VARCHAR(255),
  sent_count INTEGER
);

CREATE TABLE IF NOT EXISTS assessment_section (
  assessment_uid VARCHAR(255),
  display_order VARCHAR(255),
  passing_score REAL,
  section_id VARCHAR(255),
  time_limit BIGINT,
  time_limit_mode VARCHAR(255),
  title VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS assessment_tag (
  assessment_id VARCHAR(255),
  option_value VARCHAR(255),
  tag VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS assessment_template (
  allow_self_review VARCHAR(255),
  anonymous BOOLEAN,
  archived BOOLEAN,
  confirmed BOOLEAN,
  description TEXT,
  enabled BOOLEAN,
  end_time TIMESTAMP,
  hidden BOOLEAN,
  last_updated TIMESTAMP,
  location VARCHAR(255),
  locked BOOLEAN,
  notify_on_finish VARCHAR(255),
  notify_on_start VARCHAR(255),
  rating_open VARCHAR(255),
  require_rating BOOLEAN,
  selection_open VARCHAR(255),
  start_time TIMESTAMP,
  summary VARCHAR(255),
  template_id VARCHAR(255),
  updated_by VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS assessment_template_relation (
  related_id VARCHAR(255),
  sequence INTEGER,
  template_id VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS assignment (
  assignment_id VARCHAR(255) NOT NULL PRIMARY KEY,
  certificate_id VARCHAR(255),
  user_id VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS assignment_attribute (
  assignment_id VARCHAR(255),
  attribute_scope VARCHAR(255),
  detail_key VARCHAR(255),
  detail_value VARCHAR(255),
  name_key VARCHAR(255),
  sequence INTEGER,
  value VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS assignment_objective (
  assignment_id VARCHAR(255),
  objective_text TEXT,
  sequence INTEGER
);

CREATE TABLE IF NOT EXISTS attempt_score (
  grade_id INTEGER,
  page_number INTEGER,
  points REAL,
  pool_id INTEGER,
  score DOUBLE PRECISION,
  session_id VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS attribute_definition (
  attribute_id VARCHAR(255),
  attribute_type VARCHAR(255),
  category VARCHAR(255),
  code VARCHAR(255),
  label_key VARCHAR(255),
  scope VARCHAR(255),
  sequence INTEGER
);

CREATE TABLE IF NOT EXISTS attribute_value (
  attribute_key VARCHAR(255),
  attribute_value VARCHAR(255),
  course_id VARCHAR(255),
  entered_by VARCHAR(255),
  entered_on TIMESTAMP,
  formatted_value VARCHAR(255),
  owner_id VARCHAR(255),
  record_id VARCHAR(255),
  sequence INTEGER,
  session_id VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS audit_log (
  object_id VARCHAR(255),
  recorded_on TIMESTAMP,
  target VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS bundle_completion (
  bundle_id VARCHAR(255),
  completion_date TIMESTAMP,
  item_id VARCHAR(255),
  status VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS bundle_entry (
  entry_id VARCHAR(255),
  field_key VARCHAR(255),
  language_id VARCHAR(255),
  object_id VARCHAR(255),
  seq INTEGER,
  tag VARCHAR(255),
  value VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS bundle_item (
  attempt_limit INTEGER,
  content_key VARCHAR(255),
  duration INTEGER,
  item_key VARCHAR(255),
  item_type VARCHAR(255),
  last_updated TIMESTAMP,
  location VARCHAR(255),
  reference VARCHAR(255),
  updated_by VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS bundle_record (
  attempt_mode VARCHAR(255),
  attempts INTEGER,
  bundle_id VARCHAR(255),
  completion_mode VARCHAR(255),
  content_key VARCHAR(255),
  course_id VARCHAR(255),
  duration INTEGER,
  edit_page BOOLEAN,
  item_key VARCHAR(255),
  item_name VARCHAR(255),
  item_type VARCHAR(255),
  launch_type VARCHAR(255),
  location VARCHAR(255),
  mandatory BOOLEAN,
  me_test_enabled BOOLEAN,
  my_dates_enabled BOOLEAN,
  progress INTEGER,
  score_threshold REAL,
  time_threshold REAL,
  tracked BOOLEAN,
  version INTEGER
);

CREATE TABLE IF NOT EXISTS calendar_sync (
  server_id VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS candidate_page (
  completed BOOLEAN,
  page_number INTEGER,
  session_id VARCHAR(255),
  submitted BOOLEAN
);

CREATE TABLE IF NOT EXISTS candidate_response (
  page_number INTEGER,
  question_path VARCHAR(255),
  response_text TEXT,
  session_id VARCHAR(255),
  zone_number INTEGER
);

CREATE TABLE IF NOT EXISTS candidate_result_group (
  group_index INTEGER,
  group_link VARCHAR(255),
  group_name VARCHAR(255),
  max_score DOUBLE PRECISION,
  score DOUBLE PRECISION,
  session_id VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS candidate_session (
  guid VARCHAR(255),
  max_score REAL,
  owner_id VARCHAR(255),
  session_id VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS career_plan_entry (
  details TEXT,
  entry_id VARCHAR(255),
  entry_index INTEGER,
  how TEXT,
  item_id VARCHAR(255),
  measure TEXT,
  objectives TEXT,
  target_date TIMESTAMP
);

CREATE TABLE IF NOT EXISTS catalog (
  bundle_id VARCHAR(255),
  catalog_id VARCHAR(255) NOT NULL PRIMARY KEY,
  created_on TIMESTAMP,
  deleted_on TIMESTAMP,
  domain_id VARCHAR(255),
  flag_enabled VARCHAR(255),
  name VARCHAR(255),
  rating_enabled VARCHAR(255),
  review_enabled VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS catalog_attribute (
  attribute_key VARCHAR(255),
  catalog_id VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS catalog_category (
  category_key VARCHAR(255) NOT NULL PRIMARY KEY,
  image_url VARCHAR(255),
  label VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS catalog_charge (
  charge_text TEXT,
  field_key VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS catalog_course (
  catalog_id VARCHAR(64) NOT NULL,
  course_id VARCHAR(64) NOT NULL,
  PRIMARY KEY (catalog_id, course_id)
);

CREATE TABLE IF NOT EXISTS catalog_entry_reference (
  entry_code VARCHAR(64) NOT NULL,
  object_type VARCHAR(32) NOT NULL,
  object_id VARCHAR(64) NOT NULL,
  PRIMARY KEY (entry_code, object_type, object_id)
);

CREATE TABLE IF NOT EXISTS catalog_entry_session (
  course_code VARCHAR(255),
  session_code VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS catalog_item (
  code VARCHAR(255),
  item_id VARCHAR(255),
  start_date TIMESTAMP,
  title VARCHAR(255),
  type_code VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS catalog_link (
  course_code VARCHAR(64) NOT NULL,
  session_code VARCHAR(64) NOT NULL,
  entry_code VARCHAR(64) NOT NULL,
  PRIMARY KEY (course_code, session_code, entry_code)
);

CREATE TABLE IF NOT EXISTS catalog_listing (
  code VARCHAR(255),
  course_key VARCHAR(255),
  owner_id VARCHAR(255),
  reference VARCHAR(255),
  title VARCHAR(255),
  updated_on TIMESTAMP
);

CREATE TABLE IF NOT EXISTS catalog_session (
  course_code VARCHAR(255),
  session_code VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS catalog_timed_entry (
  end_date TIMESTAMP,
  seat_count INTEGER,
  seat_limit INTEGER,
  section_id VARCHAR(255),
  start_date TIMESTAMP,
  user_name VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS catalog_type (
  code VARCHAR(255),
  name VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS certification (
  article_record VARCHAR(255),
  certification_id INTEGER NOT NULL PRIMARY KEY,
  code VARCHAR(255),
  course_id VARCHAR(255),
  description TEXT,
  group_id VARCHAR(255),
  issuer_name VARCHAR(255),
  name VARCHAR(255),
  title VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS certification_award (
  award_id VARCHAR(255),
  awarded_date TIMESTAMP,
  certification_id INTEGER,
  comments TEXT,
  expiry_date TIMESTAMP,
  reference_id VARCHAR(255),
  reference_text TEXT,
  self_awarded VARCHAR(255),
  session_id VARCHAR(255),
  share_text TEXT,
  status VARCHAR(255),
  user_id VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS charge_rule (
  course_key VARCHAR(255),
  enforce_deadline VARCHAR(255),
  included_course_key VARCHAR(255),
  inclusive BOOLEAN
);

CREATE TABLE IF NOT EXISTS column_choice (
  choice_id VARCHAR(255),
  code VARCHAR(255),
  column_name VARCHAR(255),
  sequence INTEGER,
  text TEXT
);

CREATE TABLE IF NOT EXISTS competency (
  acquire_method VARCHAR(255),
  code VARCHAR(255),
  competency_id VARCHAR(255) NOT NULL PRIMARY KEY,
  count_all BOOLEAN,
  deadline_amount INTEGER,
  deadline_unit VARCHAR(255),
  description TEXT,
  is_composite BOOLEAN,
  name VARCHAR(255),
  required_count INTEGER
);

CREATE TABLE IF NOT EXISTS competency_assignment (
  competency_id VARCHAR(255),
  user_id VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS competency_course_record (
  acquire_type VARCHAR(255),
  completion_date TIMESTAMP,
  course_id VARCHAR(255),
  expiry_date TIMESTAMP,
  record_key VARCHAR(255),
  title VARCHAR(255),
  user_id VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS competency_item (
  item_id VARCHAR(255),
  revision VARCHAR(255),
  title VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS competency_learning (
  competency_id VARCHAR(255),
  course_type VARCHAR(255),
  effective_date TIMESTAMP,
  is_required VARCHAR(255),
  learning_id VARCHAR(255),
  link_value VARCHAR(255),
  revision_criterion VARCHAR(255),
  score REAL,
  sequence INTEGER,
  validity_days INTEGER
);

CREATE TABLE IF NOT EXISTS competency_level (
  item_id VARCHAR(255),
  score INTEGER,
  sequence INTEGER,
  template_id VARCHAR(255),
  title VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS competency_record (
  completion_date TIMESTAMP,
  expiry_date TIMESTAMP,
  item_id VARCHAR(255),
  user_id VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS competency_revocation (
  competency_key VARCHAR(255),
  course_id VARCHAR(255),
  revoked_by VARCHAR(255),
  revoked_on TIMESTAMP,
  user_id VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS configuration_record (
  name VARCHAR(255),
  value VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS content_item (
  group_id VARCHAR(255),
  hidden VARCHAR(255),
  href VARCHAR(255),
  item_id VARCHAR(255),
  item_key VARCHAR(255),
  keywords VARCHAR(255),
  kind VARCHAR(255),
  label VARCHAR(255),
  language VARCHAR(255),
  modified_on TIMESTAMP,
  new_window BOOLEAN,
  omit_parent VARCHAR(255),
  owner_id VARCHAR(255),
  parent_id VARCHAR(255),
  parent_path VARCHAR(255),
  path VARCHAR(255),
  run_time_environment VARCHAR(255),
  shared BOOLEAN,
  test_id VARCHAR(255),
  title VARCHAR(255),
  tracked BOOLEAN,
  version VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS content_keyword_group (
  group_id INTEGER,
  package_id VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS content_node (
  item_id VARCHAR(255),
  node_id VARCHAR(255),
  organization_id VARCHAR(255),
  parent_node_id VARCHAR(255),
  sequence INTEGER,
  sequencing VARCHAR(255),
  title VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS content_objective (
  objective_id VARCHAR(255),
  organization_id VARCHAR(255),
  sequence INTEGER
);

CREATE TABLE IF NOT EXISTS content_organization (
  organization_id VARCHAR(255),
  package_id VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS content_progress (
  completed VARCHAR(255),
  completed_on TIMESTAMP,
  module_id VARCHAR(255),
  node_id VARCHAR(255),
  transcript_id VARCHAR(255),
  refreshed_on TIMESTAMP,
  current_attempt VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS content_session (
  audience VARCHAR(255),
  holder VARCHAR(255),
  item_id VARCHAR(255),
  node_id VARCHAR(255),
  session_id VARCHAR(255),
  started TIMESTAMP
);

CREATE TABLE IF NOT EXISTS content_text (
  author_id VARCHAR(255),
  body TEXT,
  content_id BIGINT,
  created_on TIMESTAMP,
  is_html VARCHAR(255),
  version VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS course (
  additional_info TEXT,
  bundle_id VARCHAR(255),
  catalog_id VARCHAR(255),
  category VARCHAR(255),
  code VARCHAR(255),
  content_id VARCHAR(255),
  course_id VARCHAR(255) NOT NULL PRIMARY KEY,
  credits REAL,
  deleted_on TIMESTAMP,
  description TEXT,
  duration VARCHAR(255),
  external_id VARCHAR(255),
  feature VARCHAR(255),
  language VARCHAR(255),
  last_updated TIMESTAMP,
  launch_interface VARCHAR(255),
  nav_buttons VARCHAR(255),
  nav_tree VARCHAR(255),
  subject_id VARCHAR(255),
  title VARCHAR(255),
  type VARCHAR(255),
  updated_by VARCHAR(255),
  url VARCHAR(255),
  vendor VARCHAR(255),
  version VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS course_attribute (
  attribute_key VARCHAR(255),
  course_id VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS course_classification (
  classification INTEGER NOT NULL PRIMARY KEY,
  message_key VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS course_content_permission (
  path VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS course_cost_tier (
  course_id VARCHAR(64) NOT NULL,
  learner_count INTEGER NOT NULL,
  cost DECIMAL(12, 2) NOT NULL,
  PRIMARY KEY (course_id, learner_count)
);

CREATE TABLE IF NOT EXISTS course_criterion (
  course_id VARCHAR(255),
  criterion_type VARCHAR(255),
  item_id VARCHAR(255),
  program_id VARCHAR(255),
  require_all BOOLEAN,
  value VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS course_detail (
  category VARCHAR(255),
  course_id VARCHAR(255),
  duration VARCHAR(255),
  keywords VARCHAR(255),
  provider VARCHAR(255),
  score VARCHAR(255),
  status VARCHAR(255),
  version VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS course_grade (
  class_id VARCHAR(255),
  completed VARCHAR(255),
  course_code VARCHAR(255),
  course_id VARCHAR(255),
  credit INTEGER,
  feature_code VARCHAR(255),
  grade_key VARCHAR(255),
  office_id VARCHAR(255),
  score DOUBLE PRECISION
);

CREATE TABLE IF NOT EXISTS course_group (
  group_id VARCHAR(255),
  is_default INTEGER,
  owner_id VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS course_include (
  course_id VARCHAR(255),
  included_course_id VARCHAR(255),
  sequence INTEGER
);

CREATE TABLE IF NOT EXISTS course_item (
  charge DOUBLE PRECISION,
  code VARCHAR(255),
  course_id VARCHAR(255),
  course_key VARCHAR(255),
  field_key VARCHAR(255),
  free_text TEXT,
  inactive VARCHAR(255),
  item_id VARCHAR(255),
  kind VARCHAR(255),
  required VARCHAR(255),
  sequence INTEGER,
  title VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS course_link (
  course_id VARCHAR(255),
  linked_course_id VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS course_locale_defaults (
  course_id VARCHAR(255),
  locale VARCHAR(255),
  provider VARCHAR(255),
  title VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS course_module (
  course_code VARCHAR(255),
  module_id VARCHAR(255),
  owner_id VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS course_objective (
  course_id VARCHAR(255),
  objective_id VARCHAR(255),
  sequence INTEGER
);

CREATE TABLE IF NOT EXISTS course_organization (
  course_id VARCHAR(255),
  organization_id VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS course_page (
  code VARCHAR(255),
  course_code VARCHAR(255),
  description TEXT,
  name VARCHAR(255),
  role VARCHAR(255),
  sequence INTEGER,
  status VARCHAR(255),
  url VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS course_record (
  active BOOLEAN,
  course_id VARCHAR(255),
  record_date TIMESTAMP,
  record_id VARCHAR(255) NOT NULL PRIMARY KEY,
  transcript_id VARCHAR(255),
  updated_by VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS course_relation (
  active BOOLEAN,
  audience VARCHAR(255),
  bundle_id VARCHAR(255),
  course_id VARCHAR(255),
  related_course_id VARCHAR(255),
  sequence INTEGER
);

CREATE TABLE IF NOT EXISTS course_revision (
  bundle_id VARCHAR(255),
  course_id VARCHAR(255),
  created_date TIMESTAMP,
  modified_date TIMESTAMP,
  re_enrollment_policy VARCHAR(255),
  revision_id VARCHAR(255),
  revision_number INTEGER,
  status VARCHAR(255),
  updated_by VARCHAR(255),
  version INTEGER,
  version_key VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS course_session (
  archived VARCHAR(255),
  capacity INTEGER,
  catalog_id VARCHAR(255),
  course_code VARCHAR(255),
  course_id VARCHAR(255),
  deleted_on TIMESTAMP,
  description TEXT,
  end_date TIMESTAMP,
  enforce_deadline VARCHAR(255),
  enroll_end_date TIMESTAMP,
  enroll_start_date TIMESTAMP,
  enrolled_count INTEGER,
  location VARCHAR(255),
  qualified_seats INTEGER,
  seat_count INTEGER,
  seat_limited BOOLEAN,
  seat_mode VARCHAR(255),
  session_code VARCHAR(255),
  session_id VARCHAR(255),
  start_date TIMESTAMP,
  status VARCHAR(255),
  time_zone VARCHAR(255),
  title VARCHAR(255),
  updated_on TIMESTAMP,
  waitlist_count INTEGER,
  waiver BOOLEAN
);

CREATE TABLE IF NOT EXISTS course_template_frame (
  frame_id INTEGER,
  frame_length INTEGER,
  frame_type VARCHAR(255),
  template_id VARCHAR(255),
  velocity_template TEXT
);

CREATE TABLE IF NOT EXISTS credential_org (
  credential_id VARCHAR(255),
  org_id VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS custom_validity (
  item_id VARCHAR(255),
  validity_months INTEGER
);

CREATE TABLE IF NOT EXISTS dashboard_report (
  report_name VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS data_load_row (
  field_no INTEGER,
  line_no INTEGER,
  target VARCHAR(255),
  value VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS enrollment (
  course_code VARCHAR(255),
  course_id VARCHAR(255),
  enrolled_on TIMESTAMP,
  enrollment_id VARCHAR(255) NOT NULL DEFAULT gen_random_uuid()::text PRIMARY KEY,
  learner_id VARCHAR(255),
  revision_id VARCHAR(255),
  session_code VARCHAR(255),
  session_id VARCHAR(255),
  status VARCHAR(255),
  submitted_on TIMESTAMP,
  transcript_id VARCHAR(255),
  updated_on TIMESTAMP
);

CREATE TABLE IF NOT EXISTS enrollment_active (
  end_date TIMESTAMP,
  learner_id VARCHAR(255),
  revision_number INTEGER,
  start_date TIMESTAMP
);

CREATE TABLE IF NOT EXISTS enrollment_cache (
  stale_since TIMESTAMP,
  user_id VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS enrollment_log (
  reference VARCHAR(64),
  user_id VARCHAR(64) NOT NULL,
  record_id VARCHAR(64) NOT NULL,
  approver_id VARCHAR(64),
  logged_on TIMESTAMP NOT NULL
);

CREATE TABLE IF NOT EXISTS enrollment_policy (
  code VARCHAR(255),
  name VARCHAR(255),
  policy_id VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS enrollment_policy_assignment (
  policy_code VARCHAR(64) NOT NULL,
  target_type VARCHAR(32) NOT NULL,
  target_id VARCHAR(64) NOT NULL,
  PRIMARY KEY (policy_code, target_type, target_id)
);

CREATE TABLE IF NOT EXISTS enrollment_policy_level (
  policy_code VARCHAR(64) NOT NULL,
  level_number INTEGER NOT NULL,
  name VARCHAR(255),
  approver_id VARCHAR(64),
  PRIMARY KEY (policy_code, level_number)
);

CREATE TABLE IF NOT EXISTS enrollment_policy_rule (
  policy_code VARCHAR(64) NOT NULL,
  rule_key VARCHAR(128) NOT NULL,
  rule_value VARCHAR(1024),
  PRIMARY KEY (policy_code, rule_key)
);

CREATE TABLE IF NOT EXISTS enrollment_policy_setting (
  policy_code VARCHAR(64) NOT NULL PRIMARY KEY
);

CREATE TABLE IF NOT EXISTS enrollment_session (
  content_id VARCHAR(255),
  created_on TIMESTAMP,
  learner_id VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS equivalency_rule (
  created_on TIMESTAMP,
  deleted_on TIMESTAMP,
  last_updated TIMESTAMP,
  match_count INTEGER,
  owner VARCHAR(255),
  rule_id VARCHAR(255),
  title VARCHAR(255),
  updated_by VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS equivalency_rule_course (
  course_code VARCHAR(255),
  rule_id VARCHAR(255),
  sequence INTEGER
);

CREATE TABLE IF NOT EXISTS esignature_attribute (
  attribute_key VARCHAR(255),
  attribute_value VARCHAR(255),
  estimate_id VARCHAR(255),
  signed_on TIMESTAMP
);

CREATE TABLE IF NOT EXISTS exam_answer (
  answer VARCHAR(255),
  correct BOOLEAN,
  exam_id INTEGER,
  grading_scheme INTEGER,
  penalty VARCHAR(255),
  person_id VARCHAR(255),
  position INTEGER,
  question_id INTEGER,
  score REAL,
  scored_on TIMESTAMP
);

CREATE TABLE IF NOT EXISTS exam_entry (
  course_id VARCHAR(255),
  course_key VARCHAR(255),
  review_scope VARCHAR(255),
  session_key VARCHAR(255),
  status VARCHAR(255),
  transcript_id VARCHAR(255),
  user_id VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS exchange_server (
  auth_type VARCHAR(255),
  created_by VARCHAR(255),
  created_on TIMESTAMP,
  email VARCHAR(255),
  name VARCHAR(255),
  server_id VARCHAR(255),
  updated_by VARCHAR(255),
  updated_on TIMESTAMP,
  url VARCHAR(255),
  version VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS export_profile (
  format VARCHAR(255),
  name VARCHAR(255),
  profile_id VARCHAR(255),
  report_code VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS facility (
  details TEXT,
  disabled BOOLEAN,
  facility_id VARCHAR(255) NOT NULL PRIMARY KEY,
  name VARCHAR(255),
  type_id VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS form_column (
  column_name VARCHAR(255),
  multiple_choice BOOLEAN
);

CREATE TABLE IF NOT EXISTS form_page (
  category VARCHAR(255),
  mandatory BOOLEAN,
  page_key VARCHAR(255),
  page_number INTEGER,
  period_code VARCHAR(255),
  pool_id VARCHAR(255),
  sequence INTEGER,
  title VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS form_response (
  form_id VARCHAR(255),
  page_number INTEGER,
  position INTEGER,
  response_value VARCHAR(255),
  user_id VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS form_response_option (
  option_value VARCHAR(255),
  position INTEGER,
  record_id INTEGER,
  user_id VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS forum (
  application_id VARCHAR(255),
  author VARCHAR(255),
  catalog_id VARCHAR(255),
  category_id INTEGER,
  course_id VARCHAR(255),
  created_on TIMESTAMP,
  deleted BOOLEAN,
  forum_id INTEGER NOT NULL PRIMARY KEY,
  last_updated TIMESTAMP,
  mode VARCHAR(255),
  owner_id VARCHAR(255),
  title VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS forum_attachment (
  file_name VARCHAR(255),
  message_id INTEGER,
  url VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS forum_category (
  category_id INTEGER,
  title VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS forum_message (
  author_id VARCHAR(255),
  category_id INTEGER,
  content_id BIGINT,
  forum_id INTEGER,
  message_id INTEGER,
  parent_id INTEGER,
  posted_at TIMESTAMP,
  removed BOOLEAN,
  subject VARCHAR(255),
  thread_id INTEGER
);

CREATE TABLE IF NOT EXISTS forum_subscription (
  discussion_id INTEGER,
  forum_id INTEGER,
  notification_code VARCHAR(255),
  user_id VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS goal (
  carry_forward BOOLEAN,
  category VARCHAR(255),
  completed_on TIMESTAMP,
  created_by VARCHAR(255),
  created_on TIMESTAMP,
  description TEXT,
  due_date TIMESTAMP,
  from_client BOOLEAN,
  from_name VARCHAR(255),
  goal_id VARCHAR(255) NOT NULL PRIMARY KEY,
  goal_type VARCHAR(255),
  grant_final_change BOOLEAN,
  is_template BOOLEAN,
  last_updated TIMESTAMP,
  modified_by VARCHAR(255),
  name VARCHAR(255),
  notification_template VARCHAR(255),
  owner_id VARCHAR(255),
  skip_approval BOOLEAN,
  start_date TIMESTAMP,
  start_id VARCHAR(255),
  target_id VARCHAR(255),
  target_name VARCHAR(255),
  track_type VARCHAR(255),
  visibility VARCHAR(255),
  visible_to_employee BOOLEAN
);

CREATE TABLE IF NOT EXISTS goal_assignment (
  assigned_by VARCHAR(255),
  goal_id VARCHAR(255),
  goal_type VARCHAR(255),
  user_id VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS goal_course (
  course_id VARCHAR(255),
  goal_id VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS goal_notification (
  goal_id VARCHAR(255),
  user_id VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS goal_result (
  agreed_rating VARCHAR(255),
  appraisal_code VARCHAR(255),
  appraisee_comments TEXT,
  appraisee_rating VARCHAR(255),
  appraiser_comments TEXT,
  appraiser_rating VARCHAR(255),
  deadline TIMESTAMP,
  entry_code VARCHAR(255),
  not_applicable BOOLEAN,
  record_code VARCHAR(255),
  saved_by VARCHAR(255),
  saved_on TIMESTAMP,
  section_code VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS goal_settings (
  goal_type VARCHAR(255),
  name VARCHAR(255),
  value VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS goal_track (
  created_by VARCHAR(255),
  event_date TIMESTAMP,
  event_type VARCHAR(255),
  goal_id VARCHAR(255),
  message TEXT,
  percent_complete REAL,
  remarks TEXT,
  status VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS grade_scale (
  grade_code VARCHAR(255) NOT NULL PRIMARY KEY,
  label VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS grader_assignment (
  entry_id VARCHAR(255),
  grader_key VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS holiday (
  calendar_id VARCHAR(255),
  holiday_date TIMESTAMP,
  name VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS item_group_member (
  group_id VARCHAR(255),
  item_id VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS item_score (
  course_id VARCHAR(64) NOT NULL,
  item_code VARCHAR(64) NOT NULL,
  source VARCHAR(16) NOT NULL,
  score REAL,
  PRIMARY KEY (course_id, item_code, source)
);

CREATE TABLE IF NOT EXISTS job_profile (
  code VARCHAR(255),
  domain_id VARCHAR(255),
  name VARCHAR(255),
  profile_id VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS job_profile_assignment (
  assigned_by VARCHAR(255),
  assigned_on TIMESTAMP,
  assignment_type VARCHAR(255),
  profile_id VARCHAR(255),
  rule_code VARCHAR(255),
  user_id VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS job_profile_competency (
  competency_id VARCHAR(255),
  profile_id VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS job_profile_exclusion (
  competency_id VARCHAR(255),
  learning_id VARCHAR(255),
  node_id VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS job_profile_reference (
  competency_id VARCHAR(255),
  node_id VARCHAR(255),
  referenced_node_id VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS language_bundle (
  active BOOLEAN,
  bundle_id VARCHAR(255),
  created_by VARCHAR(255),
  description TEXT,
  is_main BOOLEAN,
  language_id VARCHAR(255),
  name VARCHAR(255),
  object_id VARCHAR(255),
  object_type VARCHAR(255),
  sequence INTEGER,
  status VARCHAR(255),
  updated_on TIMESTAMP
);

CREATE TABLE IF NOT EXISTS learner_assignment (
  course_code VARCHAR(255),
  recalculate BOOLEAN,
  session_code VARCHAR(255),
  updated_on TIMESTAMP
);

CREATE TABLE IF NOT EXISTS learning_module (
  completed BOOLEAN,
  feature VARCHAR(255),
  module_id VARCHAR(255),
  module_key VARCHAR(255),
  name VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS learning_object (
  feature VARCHAR(255),
  item_id VARCHAR(255),
  offline_enabled BOOLEAN
);

CREATE TABLE IF NOT EXISTS learning_object_dependency (
  course_code VARCHAR(255),
  session_code VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS learning_object_reference (
  course_code VARCHAR(255),
  session_code VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS linked_item (
  item_id VARCHAR(255),
  node_id VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS listing_entry (
  display_name VARCHAR(255),
  entry_key VARCHAR(255),
  listing_id VARCHAR(255),
  sequence INTEGER
);

CREATE TABLE IF NOT EXISTS listing_name (
  entry_key VARCHAR(255),
  formatted_name VARCHAR(255),
  user_key VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS localized_entry (
  entry_id VARCHAR(255),
  field VARCHAR(255),
  object_id VARCHAR(255),
  object_type VARCHAR(255),
  value VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS localized_object (
  active VARCHAR(255),
  created_on TIMESTAMP,
  language_tag VARCHAR(255),
  name VARCHAR(255),
  object_key VARCHAR(255),
  object_type VARCHAR(255),
  updated_on TIMESTAMP
);

CREATE TABLE IF NOT EXISTS mail_message (
  message_id VARCHAR(255),
  read_on TIMESTAMP,
  recipient_id VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS mail_queue (
  body TEXT,
  parameters TEXT,
  recipient VARCHAR(255),
  sender VARCHAR(255),
  template VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS mekp_sync_id_mapping (
  host_id VARCHAR(255),
  object_type VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS mekp_sync_property (
  attempts INTEGER,
  details TEXT,
  product_name VARCHAR(255),
  property_key VARCHAR(255),
  serial_number VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS module_owner (
  name VARCHAR(255),
  owner_id VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS news_category (
  category_id VARCHAR(255),
  name VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS object_assignment (
  assignment_type VARCHAR(255),
  group_id VARCHAR(255),
  object_id VARCHAR(255),
  user_id VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS object_attribute_field (
  attribute_id VARCHAR(255),
  created_by VARCHAR(255),
  created_on TIMESTAMP,
  enabled BOOLEAN,
  field_id VARCHAR(255),
  object_id VARCHAR(255),
  required BOOLEAN
);

CREATE TABLE IF NOT EXISTS object_description (
  line_id VARCHAR(255),
  object_id VARCHAR(255),
  sequence INTEGER,
  text TEXT
);

CREATE TABLE IF NOT EXISTS object_media (
  alt_text VARCHAR(255),
  caption VARCHAR(255),
  last_updated TIMESTAMP,
  object_key VARCHAR(255),
  title VARCHAR(255),
  updated_by VARCHAR(255),
  url VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS object_permission (
  access_level INTEGER,
  criterion VARCHAR(255),
  grantee_id VARCHAR(255),
  object_key VARCHAR(255),
  object_type VARCHAR(255),
  owner_kind VARCHAR(255),
  owner_type VARCHAR(255),
  parent_key VARCHAR(255),
  slot INTEGER,
  unit VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS object_title (
  object_id VARCHAR(255),
  sequence INTEGER,
  text TEXT,
  title_id VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS org_index (
  grantee_id VARCHAR(255),
  object_key VARCHAR(255),
  object_type VARCHAR(255),
  slot INTEGER
);

CREATE TABLE IF NOT EXISTS organization (
  id VARCHAR(255) NOT NULL PRIMARY KEY,
  org_key VARCHAR(255),
  parent_id VARCHAR(255),
  path VARCHAR(255),
  owner_id VARCHAR(255),
  name VARCHAR(255),
  code VARCHAR(255),
  label VARCHAR(255),
  title VARCHAR(255),
  subtitle VARCHAR(255),
  summary VARCHAR(255),
  description TEXT,
  notes VARCHAR(255),
  org_group VARCHAR(255),
  attributes VARCHAR(255),
  catalog VARCHAR(255),
  created_date TIMESTAMP,
  template_identifier VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS organization_attribute (
  name VARCHAR(255),
  org_id VARCHAR(255),
  value VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS page_item (
  content TEXT,
  item_id VARCHAR(255),
  kind VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS page_menu (
  created_by VARCHAR(255),
  location VARCHAR(255),
  menu_id VARCHAR(255),
  menu_key VARCHAR(255),
  parent_id VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS page_option (
  created_by VARCHAR(255),
  option_id VARCHAR(255),
  option_key VARCHAR(255),
  value VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS page_record (
  code VARCHAR(255),
  created_by VARCHAR(255),
  created_on TIMESTAMP,
  location VARCHAR(255),
  name VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS page_row (
  created_by VARCHAR(255),
  location VARCHAR(255),
  row_id VARCHAR(255),
  sequence INTEGER
);

CREATE TABLE IF NOT EXISTS payment (
  id BIGINT,
  amount NUMERIC(12, 2),
  course_id VARCHAR(255),
  currency VARCHAR(255),
  payment_date TIMESTAMP,
  status VARCHAR(255),
  user_id VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS peer_comment (
  comment_id INTEGER,
  course_id VARCHAR(255),
  helpful_count INTEGER,
  hidden BOOLEAN,
  rating REAL,
  vote_count INTEGER
);

CREATE TABLE IF NOT EXISTS pending_record (
  changed_on TIMESTAMP,
  label VARCHAR(255),
  record_key VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS permission_grant (
  permission_id VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS permission_object (
  individual BOOLEAN,
  object_key VARCHAR(255),
  object_type VARCHAR(255),
  rebuild BOOLEAN
);

CREATE TABLE IF NOT EXISTS permission_template (
  criteria_hash INTEGER,
  managed BOOLEAN,
  purge_pending BOOLEAN,
  template_id VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS person_rule (
  target VARCHAR(255),
  target_key VARCHAR(255),
  user_id VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS plan_substitution (
  course_id VARCHAR(255),
  field_id VARCHAR(255),
  user_id VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS policy_details (
  additional_signer_id VARCHAR(255),
  policy_code VARCHAR(255),
  primary_signer_id VARCHAR(255),
  secondary_signer_id VARCHAR(255),
  tertiary_signer_id VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS pool_association (
  course_key VARCHAR(255),
  hierarchy_id VARCHAR(255),
  pool_id INTEGER,
  session_key VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS pool_question (
  pool_id VARCHAR(255),
  question_id VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS porsche_certification_enrollee (
  completed_on TIMESTAMP,
  due_date TIMESTAMP,
  due_stage INTEGER,
  learning_id VARCHAR(255),
  schedule_date TIMESTAMP,
  schedule_stage INTEGER,
  stage INTEGER,
  user_id VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS porsche_certification_request (
  approved BOOLEAN,
  certification_type VARCHAR(255),
  course_id VARCHAR(255),
  course_title VARCHAR(255),
  notify BOOLEAN,
  recursive BOOLEAN,
  source VARCHAR(255),
  stage INTEGER,
  user_id VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS porsche_certification_schedule (
  schedule_date TIMESTAMP,
  stage INTEGER,
  user_id VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS prerequisite_waiver (
  item_id VARCHAR(255),
  user_id VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS program_course (
  course_id VARCHAR(255),
  course_type VARCHAR(255),
  program_id VARCHAR(255),
  sequence INTEGER,
  version_id VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS program_session (
  object_key VARCHAR(255),
  session_id VARCHAR(255),
  title VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS program_session_item (
  course_key VARCHAR(255),
  item_code VARCHAR(255),
  item_id VARCHAR(255),
  kind VARCHAR(255),
  object_key VARCHAR(255),
  session_id VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS progress_session (
  content_key VARCHAR(255),
  created_on TIMESTAMP,
  session_key VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS question (
  approval_group VARCHAR(255),
  approval_status INTEGER,
  approved BOOLEAN,
  calibration VARCHAR(255),
  code VARCHAR(255),
  correct_answer VARCHAR(255),
  expiry_date TIMESTAMP,
  explanation TEXT,
  feedback TEXT,
  hint VARCHAR(255),
  instructions TEXT,
  item_key VARCHAR(255),
  label VARCHAR(255),
  last_updated TIMESTAMP,
  max_score REAL,
  name VARCHAR(255),
  objective VARCHAR(255),
  points INTEGER,
  pool_code VARCHAR(255),
  pool_id VARCHAR(255),
  question_id VARCHAR(255) NOT NULL PRIMARY KEY,
  question_number INTEGER,
  question_text TEXT,
  question_type INTEGER,
  rubric TEXT,
  source_text TEXT,
  status VARCHAR(255),
  updated_by VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS question_approval (
  affirmation VARCHAR(255),
  approval_id VARCHAR(255),
  approved_on TIMESTAMP,
  legal_name VARCHAR(255),
  meaning VARCHAR(255),
  question_id VARCHAR(255),
  signed_by VARCHAR(255),
  user_id VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS question_comment (
  comment_text TEXT,
  question_id VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS question_detail (
  active BOOLEAN,
  answer_count INTEGER,
  calibration VARCHAR(255),
  detail_type VARCHAR(255),
  explanation TEXT,
  feedback TEXT,
  hint VARCHAR(255),
  label VARCHAR(255),
  last_updated TIMESTAMP,
  points INTEGER,
  points_text VARCHAR(255),
  question_id VARCHAR(255),
  shuffle BOOLEAN,
  status INTEGER,
  text TEXT,
  updated_by VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS question_detail_item (
  code VARCHAR(255),
  detail_type VARCHAR(255),
  item_id VARCHAR(255),
  question_id VARCHAR(255),
  sequence INTEGER,
  side INTEGER,
  text TEXT
);

CREATE TABLE IF NOT EXISTS question_index (
  content TEXT,
  hint VARCHAR(255),
  indexed_on TIMESTAMP,
  language VARCHAR(255),
  max_length INTEGER,
  name VARCHAR(255),
  question_id VARCHAR(255),
  question_key VARCHAR(255),
  text TEXT
);

CREATE TABLE IF NOT EXISTS question_media (
  alt_text VARCHAR(255),
  caption VARCHAR(255),
  language VARCHAR(255),
  question_id VARCHAR(255),
  question_type INTEGER,
  title VARCHAR(255),
  url VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS question_option (
  option_text VARCHAR(255),
  option_value VARCHAR(255),
  question_id VARCHAR(255),
  question_type INTEGER,
  sequence INTEGER
);

CREATE TABLE IF NOT EXISTS question_pool (
  assessment_id VARCHAR(255),
  auto_calculate BOOLEAN,
  code VARCHAR(255),
  default_ability REAL,
  default_tolerance REAL,
  last_updated TIMESTAMP,
  maintenance_frequency VARCHAR(255),
  name VARCHAR(255),
  open_sets VARCHAR(255),
  parent_id INTEGER,
  pool_id VARCHAR(255),
  prefix VARCHAR(255),
  question_limit INTEGER,
  updated_by VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS question_pool_default (
  level_no INTEGER,
  pool_id INTEGER
);

CREATE TABLE IF NOT EXISTS question_pool_hierarchy (
  course_code VARCHAR(255),
  hierarchy_id INTEGER,
  pool_id INTEGER,
  session_code VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS question_pool_recipient (
  pool_id INTEGER,
  recipient_id VARCHAR(255),
  recipient_key VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS question_related_item (
  last_updated TIMESTAMP,
  question_id VARCHAR(255),
  related_id VARCHAR(255),
  sequence INTEGER,
  updated_by VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS question_score (
  end_time TIMESTAMP,
  passing_score INTEGER,
  percent_scored BOOLEAN,
  point_value REAL,
  possible_score INTEGER,
  question_number INTEGER,
  raw_score INTEGER,
  recorded_time BIGINT,
  session_id VARCHAR(255),
  start_time TIMESTAMP,
  title VARCHAR(255),
  weighted_score REAL
);

CREATE TABLE IF NOT EXISTS quiz_question_record (
  collection_id INTEGER,
  objective VARCHAR(255),
  qti_id VARCHAR(255),
  record_id SERIAL PRIMARY KEY
);

CREATE TABLE IF NOT EXISTS rating_lookup (
  code VARCHAR(255),
  pool_code VARCHAR(255),
  text TEXT,
  value_id VARCHAR(255),
  value_number INTEGER
);

CREATE TABLE IF NOT EXISTS rating_page (
  area VARCHAR(255),
  category INTEGER,
  description TEXT,
  page_code VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS rating_report (
  period_code VARCHAR(255) NOT NULL,
  region_code VARCHAR(255) NOT NULL,
  report_code VARCHAR(255) NOT NULL,
  PRIMARY KEY (report_code, region_code, period_code)
);

CREATE TABLE IF NOT EXISTS rating_report_row (
  category INTEGER,
  formatted_response VARCHAR(255),
  name VARCHAR(255),
  period_code VARCHAR(255),
  pool_code VARCHAR(255),
  question_number INTEGER,
  region_code VARCHAR(255),
  report_code VARCHAR(255),
  response TEXT,
  row_id VARCHAR(255),
  signed_by VARCHAR(255),
  type INTEGER,
  user_id VARCHAR(255),
  value INTEGER
);

CREATE TABLE IF NOT EXISTS recent_item (
  code VARCHAR(255),
  course_id VARCHAR(255),
  opened_on TIMESTAMP,
  session_id VARCHAR(255),
  title VARCHAR(255),
  user_id VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS regrade_adjustment (
  adjustment REAL,
  course_key VARCHAR(255),
  grade_id INTEGER,
  pool_id INTEGER
);

CREATE TABLE IF NOT EXISTS report_r508 (
  org_id VARCHAR(255),
  last_name VARCHAR(255),
  action_date TIMESTAMP
);

CREATE TABLE IF NOT EXISTS report_wizard_aggregate (
  column_key VARCHAR(255),
  is_count BOOLEAN,
  is_count_distinct BOOLEAN,
  is_group_by BOOLEAN,
  is_max BOOLEAN,
  is_min BOOLEAN,
  is_percentage BOOLEAN,
  is_sum BOOLEAN,
  report_name VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS report_wizard_column (
  column_key VARCHAR(255),
  report_name VARCHAR(255),
  sequence INTEGER,
  sort_column BOOLEAN
);

CREATE TABLE IF NOT EXISTS report_wizard_criteria (
  column_key VARCHAR(255),
  criteria_value TEXT,
  label VARCHAR(255),
  operators VARCHAR(255),
  report_name VARCHAR(255),
  sequence INTEGER
);

CREATE TABLE IF NOT EXISTS report_wizard_def_column (
  attribute_type VARCHAR(255),
  column_key VARCHAR(255),
  column_name VARCHAR(255),
  is_aggregate BOOLEAN,
  label VARCHAR(255),
  permission_controlled BOOLEAN,
  report_type VARCHAR(255),
  sequence INTEGER,
  table_alias VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS report_wizard_def_join (
  column_name VARCHAR(255),
  joined_alias VARCHAR(255),
  table_alias VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS report_wizard_def_table (
  is_optional BOOLEAN,
  join_condition TEXT,
  table_alias VARCHAR(255),
  table_name VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS report_wizard_def_type (
  default_criteria BOOLEAN,
  sequence INTEGER,
  type_code VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS requirement_history (
  completion_date TIMESTAMP,
  expiration_date TIMESTAMP,
  recorded_date TIMESTAMP,
  requirement_key VARCHAR(255),
  training_id VARCHAR(255),
  user_id VARCHAR(255),
  version_key VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS resource (
  capacity INTEGER,
  code VARCHAR(255),
  description TEXT,
  label VARCHAR(255),
  location VARCHAR(255),
  name VARCHAR(255),
  owner_id VARCHAR(255),
  owner_name VARCHAR(255),
  path VARCHAR(255),
  priority INTEGER,
  resource_type VARCHAR(255),
  sort_order INTEGER,
  title VARCHAR(255),
  updated_on TIMESTAMP
);

CREATE TABLE IF NOT EXISTS response_rating (
  category_group INTEGER,
  category_index INTEGER,
  rater_index INTEGER,
  rating INTEGER,
  rating_comment TEXT,
  response_id VARCHAR(255),
  rule_id VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS response_score (
  category_group INTEGER,
  category_index INTEGER,
  max_score REAL,
  response_id VARCHAR(255),
  score REAL
);

CREATE TABLE IF NOT EXISTS role_access (
  access_level INTEGER,
  function_id INTEGER,
  role_id VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS roster_record (
  record_id VARCHAR(255),
  saved_on TIMESTAMP,
  user_key VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS saved_response (
  appraisal_id VARCHAR(255),
  question_name VARCHAR(255),
  response TEXT,
  response_id VARCHAR(255),
  section_name VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS saved_search_value (
  kind VARCHAR(255),
  name VARCHAR(255),
  user_id VARCHAR(255),
  value VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS schedule_event (
  all_day BOOLEAN,
  end_time TIMESTAMP,
  event_id VARCHAR(255),
  resource_id VARCHAR(255),
  source VARCHAR(255),
  start_time TIMESTAMP,
  title VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS scheduled_job (
  report_id VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS scope_enrollment (
  enrollment_key VARCHAR(255),
  user_id VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS scope_item (
  item_code VARCHAR(255),
  scope_id VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS scoring_rule (
  area_bottom INTEGER,
  area_left INTEGER,
  area_right INTEGER,
  area_top INTEGER,
  label VARCHAR(255),
  rule_id VARCHAR(255),
  sort_order INTEGER,
  template_id VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS scoring_template (
  name VARCHAR(255),
  template_id VARCHAR(255) NOT NULL PRIMARY KEY
);

CREATE TABLE IF NOT EXISTS session_assignment (
  assignment_id VARCHAR(255),
  registry_id VARCHAR(255),
  session_id VARCHAR(255),
  user_id VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS session_charge (
  charge DOUBLE PRECISION,
  course_id VARCHAR(255),
  instructor_id VARCHAR(255),
  item_id VARCHAR(255),
  session_id VARCHAR(255),
  title VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS session_cost (
  course_code VARCHAR(255),
  session_code VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS session_data (
  course_code VARCHAR(255),
  session_code VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS session_date (
  all_day BOOLEAN,
  date_id VARCHAR(255),
  date_type VARCHAR(255),
  end_date TIMESTAMP,
  module_id VARCHAR(255),
  session_id VARCHAR(255),
  start_date TIMESTAMP,
  status INTEGER,
  time_zone VARCHAR(255),
  title VARCHAR(255),
  updated_by VARCHAR(255),
  updated_on TIMESTAMP,
  venue VARCHAR(255),
  venue_type VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS session_enrollment (
  course_code VARCHAR(255),
  session_code VARCHAR(255),
  user_id VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS session_instructor (
  instructor_id VARCHAR(255),
  session_id VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS session_item (
  course_code VARCHAR(255),
  item_code VARCHAR(255),
  item_type VARCHAR(255),
  label_key VARCHAR(255),
  last_updated TIMESTAMP,
  mandatory BOOLEAN,
  sequence INTEGER,
  session_id VARCHAR(255),
  updated_by VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS session_module (
  course_id VARCHAR(255),
  module_course_id VARCHAR(255),
  module_session_id VARCHAR(255),
  module_type VARCHAR(255),
  position INTEGER,
  session_id VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS session_notification (
  course_code VARCHAR(255),
  session_code VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS session_resource (
  course_code VARCHAR(255),
  session_code VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS session_schedule (
  course_code VARCHAR(255),
  session_code VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS session_support (
  course_code VARCHAR(255),
  session_code VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS session_task (
  course_code VARCHAR(255),
  session_code VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS session_workflow (
  course_code VARCHAR(255),
  session_code VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS subject (
  name VARCHAR(255),
  subject_id VARCHAR(255) NOT NULL PRIMARY KEY
);

CREATE TABLE IF NOT EXISTS survey_answer (
  answer_id VARCHAR(255),
  answer_text VARCHAR(255),
  answer_value VARCHAR(255),
  assessment_name VARCHAR(255),
  group_index INTEGER,
  item_index INTEGER,
  rule_id VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS survey_pair (
  assessment_name VARCHAR(255),
  group_index INTEGER,
  item_index INTEGER,
  left_value VARCHAR(255),
  right_value VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS survey_report_item (
  assessment VARCHAR(255),
  group_index INTEGER,
  item_index INTEGER,
  label VARCHAR(255),
  report_id VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS system_language (
  is_default INTEGER,
  language_code VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS system_setting (
  setting_id VARCHAR(255),
  setting_value VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS task_batch (
  batch_index INTEGER,
  payload TEXT,
  task_id VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS tcc_ratio_objective (
  attribute4_value VARCHAR(255),
  attribute8_value VARCHAR(255),
  org2_id VARCHAR(255),
  org3_id VARCHAR(255),
  org4_id VARCHAR(255),
  org_id VARCHAR(255),
  ratio REAL,
  valid_from TIMESTAMP
);

CREATE TABLE IF NOT EXISTS tcc_week_primary (
  code VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS tcc_week_quaternary (
  code VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS tcc_week_result (
  code VARCHAR(255),
  default_major BOOLEAN,
  degree VARCHAR(255),
  major VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS tcc_week_secondary (
  code VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS tcc_week_tertiary (
  code VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS tcc_weekly_ratio (
  attribute4_value VARCHAR(255),
  attribute8_value VARCHAR(255),
  denominator REAL,
  numerator REAL,
  org2_id VARCHAR(255),
  org3_id VARCHAR(255),
  org4_id VARCHAR(255),
  org_id VARCHAR(255),
  week_no INTEGER,
  week_year INTEGER
);

CREATE TABLE IF NOT EXISTS teach_review (
  course_id VARCHAR(255),
  instructor_id VARCHAR(255),
  rating REAL,
  review_status VARCHAR(255),
  session_id VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS template_permission (
  access_level INTEGER,
  grantee_id VARCHAR(255),
  object_id VARCHAR(255),
  object_type VARCHAR(255),
  template_id VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS test_item (
  effective_date TIMESTAMP,
  item_id VARCHAR(255),
  item_text TEXT,
  parent_id INTEGER,
  sequence INTEGER,
  test_code VARCHAR(255),
  version INTEGER
);

CREATE TABLE IF NOT EXISTS test_pool (
  name VARCHAR(255),
  pool_id INTEGER
);

CREATE TABLE IF NOT EXISTS test_pool_tree (
  pool_flag INTEGER,
  pool_id INTEGER,
  sequence INTEGER,
  test_code VARCHAR(255),
  version INTEGER
);

CREATE TABLE IF NOT EXISTS test_sort_order (
  question_id VARCHAR(255),
  sequence INTEGER,
  test_code VARCHAR(255),
  test_version INTEGER
);

CREATE TABLE IF NOT EXISTS text_resource (
  locale VARCHAR(255) NOT NULL,
  text TEXT,
  text_key VARCHAR(255) NOT NULL,
  PRIMARY KEY (text_key, locale)
);

CREATE TABLE IF NOT EXISTS text_translation (
  language_tag VARCHAR(255),
  source_text TEXT,
  translated_text TEXT
);

CREATE TABLE IF NOT EXISTS transaction_log (
  assignment_id VARCHAR(255),
  description TEXT,
  logged_on TIMESTAMP,
  login_name VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS transcript (
  acquired_date TIMESTAMP,
  app_key VARCHAR(255),
  attempted VARCHAR(255),
  attempts INTEGER,
  comments TEXT,
  completion_date TIMESTAMP,
  course_code VARCHAR(255),
  course_id VARCHAR(255),
  credits_attempted REAL,
  credits_received REAL,
  end_date TIMESTAMP,
  expiry_date TIMESTAMP,
  feature VARCHAR(255),
  grade VARCHAR(255),
  language_key VARCHAR(255),
  last_updated TIMESTAMP,
  linked_key VARCHAR(255),
  load_source VARCHAR(255),
  origin VARCHAR(255),
  parent_key VARCHAR(255),
  points REAL,
  progress INTEGER,
  registration_date TIMESTAMP,
  registry_id VARCHAR(255),
  result VARCHAR(255),
  score REAL,
  session_id VARCHAR(255),
  start_date TIMESTAMP,
  status INTEGER,
  status_date TIMESTAMP,
  time_spent VARCHAR(255),
  title VARCHAR(255),
  transcript_id VARCHAR(255) NOT NULL PRIMARY KEY,
  transcript_key VARCHAR(255),
  updated_by VARCHAR(255),
  user_id VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS transcript_cluster_node (
  node_id VARCHAR(255),
  user_id VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS transcript_container (
  node_id VARCHAR(255),
  progress INTEGER,
  transcript_id VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS transcript_item (
  course_code VARCHAR(255),
  item_id VARCHAR(255),
  learning_id VARCHAR(255),
  name VARCHAR(255),
  parent_id VARCHAR(255),
  record_id VARCHAR(255),
  written_on TIMESTAMP
);

CREATE TABLE IF NOT EXISTS transcript_node (
  content_id VARCHAR(255),
  content_session_id VARCHAR(255),
  node_id VARCHAR(255),
  transcript_id VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS user_assignment (
  user_id VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS user_attribute_value (
  attribute_index INTEGER,
  attribute_name VARCHAR(255),
  display_name VARCHAR(255),
  value_code VARCHAR(255),
  value_type VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS user_credential (
  credential_id VARCHAR(255),
  user_id VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS user_field_lookup (
  description TEXT,
  field_no INTEGER,
  value VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS user_group (
  code VARCHAR(255),
  description TEXT,
  group_id VARCHAR(255),
  name VARCHAR(255),
  parent_id VARCHAR(255),
  system_group VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS user_group_member (
  group_id VARCHAR(255),
  user_id VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS user_image (
  user_id VARCHAR(255) NOT NULL PRIMARY KEY,
  image_path VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS user_manager (
  manager_id VARCHAR(255),
  user_id VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS user_organization (
  organization_id VARCHAR(255),
  user_id VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS user_profile (
  field_key VARCHAR(255),
  field_value VARCHAR(255),
  user_id VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS user_report (
  owner_id VARCHAR(255),
  report_id VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS user_search_criteria (
  end_time TIMESTAMP,
  field_code VARCHAR(255),
  field_value VARCHAR(255),
  session_key VARCHAR(255),
  span_date_kind VARCHAR(255),
  span_magnitude VARCHAR(255),
  span_unit VARCHAR(255),
  start_time TIMESTAMP,
  user_id VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS user_search_update (
  updated_by VARCHAR(255),
  updated_from TIMESTAMP,
  updated_to TIMESTAMP
);

CREATE TABLE IF NOT EXISTS user_session_setting (
  item_id VARCHAR(255),
  sequence INTEGER,
  setting_value VARCHAR(255),
  user_id VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS user_subscription (
  active BOOLEAN,
  offering_id VARCHAR(255),
  user_id VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS users (
  calendar_id VARCHAR(255),
  login_id VARCHAR(255),
  id VARCHAR(255) NOT NULL PRIMARY KEY,
  user_id VARCHAR(255),
  domain VARCHAR(255),
  email VARCHAR(255),
  group_id VARCHAR(255),
  status INTEGER,
  alias VARCHAR(255),
  primary_role VARCHAR(255),
  secondary_roles VARCHAR(255),
  updated_date TIMESTAMP,
  birth_date TIMESTAMP,
  hire_date TIMESTAMP,
  hr_return_date TIMESTAMP,
  address_1 VARCHAR(255),
  address_2 VARCHAR(255),
  alternative_email VARCHAR(255),
  city VARCHAR(255),
  company_name VARCHAR(255),
  cost_center VARCHAR(255),
  country VARCHAR(255),
  date_format VARCHAR(255),
  department VARCHAR(255),
  description TEXT,
  display_id VARCHAR(255),
  division VARCHAR(255),
  employee_id VARCHAR(255),
  employee_number VARCHAR(255),
  fax VARCHAR(255),
  first_name VARCHAR(255),
  functions VARCHAR(255),
  gender VARCHAR(255),
  hr_consultant VARCHAR(255),
  hr_full_or_part VARCHAR(255),
  hr_language VARCHAR(255),
  hr_location VARCHAR(255),
  hr_reg_or_temp VARCHAR(255),
  hr_status VARCHAR(255),
  hr_tax_location VARCHAR(255),
  initials VARCHAR(255),
  job_title VARCHAR(255),
  last_name VARCHAR(255),
  learning_id VARCHAR(255),
  locale VARCHAR(255),
  manager_email VARCHAR(255),
  manager_id VARCHAR(255),
  manager_name VARCHAR(255),
  middle_name VARCHAR(255),
  mobile VARCHAR(255),
  organization_id VARCHAR(255),
  password_hash VARCHAR(255),
  permissions VARCHAR(255),
  phone VARCHAR(255),
  postal_code VARCHAR(255),
  preferred_name VARCHAR(255),
  role_id VARCHAR(255),
  salutation VARCHAR(255),
  state VARCHAR(255),
  suffix VARCHAR(255),
  supervisor_email VARCHAR(255),
  supervisor_name VARCHAR(255),
  time_zone VARCHAR(255),
  title VARCHAR(255),
  type VARCHAR(255),
  work_phone VARCHAR(255),
  domain_restricted VARCHAR(255),
  is_admin INTEGER,
  is_super_admin INTEGER,
  is_super_user INTEGER,
  is_system_admin INTEGER,
  payment_exempt VARCHAR(255),
  photo_visible VARCHAR(255),
  privileged VARCHAR(255),
  requires_enrollment VARCHAR(255),
  unrestricted VARCHAR(255),
  attribute_1 VARCHAR(255),
  attribute_2 VARCHAR(255),
  attribute_3 VARCHAR(255),
  attribute_4 VARCHAR(255),
  attribute_5 VARCHAR(255),
  attribute_6 VARCHAR(255),
  attribute_7 VARCHAR(255),
  attribute_8 VARCHAR(255),
  org_1 VARCHAR(255),
  org_2 VARCHAR(255),
  org_3 VARCHAR(255),
  org_4 VARCHAR(255),
  org_5 VARCHAR(255),
  org_6 VARCHAR(255),
  org_7 VARCHAR(255),
  org_8 VARCHAR(255),
  data_1 VARCHAR(255),
  data_2 VARCHAR(255),
  data_3 VARCHAR(255),
  data_4 VARCHAR(255),
  data_5 VARCHAR(255),
  data_6 VARCHAR(255),
  data_7 VARCHAR(255),
  data_8 VARCHAR(255),
  admin_orgs VARCHAR(255),
  member_orgs VARCHAR(255),
  branch VARCHAR(255),
  display_name VARCHAR(255),
  failed_logins INTEGER,
  is_default BOOLEAN,
  is_manager BOOLEAN,
  last_failed_login TIMESTAMP,
  last_login TIMESTAMP,
  profile_value TEXT,
  security_question VARCHAR(255),
  user_class VARCHAR(255),
  created_on TIMESTAMP
);

CREATE TABLE IF NOT EXISTS webex_schedule (
  alternate_status VARCHAR(255),
  capacity INTEGER,
  location VARCHAR(255),
  module_id VARCHAR(255),
  password VARCHAR(255),
  session_id VARCHAR(255),
  session_key VARCHAR(255),
  start_time TIMESTAMP,
  status VARCHAR(255),
  title VARCHAR(255),
  updated_by VARCHAR(255),
  updated_on TIMESTAMP
);

CREATE TABLE IF NOT EXISTS webex_setting (
  module_id VARCHAR(255),
  name VARCHAR(255),
  value VARCHAR(255)
);

-- Sequences the id generators draw from.

CREATE SEQUENCE IF NOT EXISTS content_seq;
CREATE SEQUENCE IF NOT EXISTS lorlator_ids;
CREATE SEQUENCE IF NOT EXISTS message_seq;
