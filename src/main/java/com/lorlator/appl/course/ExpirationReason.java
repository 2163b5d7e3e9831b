/*
 * Names the causes of an expiry as constants with no data or behaviour.
 */
package com.lorlator.appl.course;

public enum ExpirationReason {
	ADMINISTRATOR_SETUP,
	CERT_EXPIRE_REENROLL,
	NOT_STARTED,
	PROGRAM_UPDATE,
	SESSION_TRANSFER;
}
