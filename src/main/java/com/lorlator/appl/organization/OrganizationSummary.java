package com.lorlator.appl.organization;

public class OrganizationSummary {
}
