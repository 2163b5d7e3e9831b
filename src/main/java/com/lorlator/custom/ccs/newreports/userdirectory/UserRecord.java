package com.lorlator.custom.ccs.newreports.userdirectory;

/** A user of the user directory report: identity, organisation, contact, superior and the eight user attributes. */
final class UserRecord {
	/**
	 * Fields are in the column order UserRecordMapper reads, from id (1) to userAttribute8 (20).
	 */
	String id;
	String userId;
	String firstName;
	String middleName;
	String lastName;
	String organization;
	String division;
	String department;
	String email;
	String title;
	String superiorName;
	String superiorEmail;
	String userAttribute1;
	String userAttribute2;
	String userAttribute3;
	String userAttribute4;
	String userAttribute5;
	String userAttribute6;
	String userAttribute7;
	String userAttribute8;
}
