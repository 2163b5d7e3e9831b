package com.lorlator.appl.course;

/**
 * How the content of a course is launched: the tracked launch interface, the first page and the
 * content organization.
 */
public class LaunchProperties {
	private final int launchInterface;
	private final String startingPage;
	private final String organizationId;

	public LaunchProperties(int launchInterface, String startingPage, String organizationId) {
		this.launchInterface = launchInterface;
		this.startingPage = startingPage;
		this.organizationId = organizationId;
	}

	/**
	 * Only the organization id has a getter here.
	 */
	public String getOrganizationId() {
		return organizationId;
	}
}
