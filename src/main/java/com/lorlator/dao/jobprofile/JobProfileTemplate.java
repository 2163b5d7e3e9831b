package com.lorlator.dao.jobprofile;

/** The settings a new job profile starts from. */
public class JobProfileTemplate {
}
