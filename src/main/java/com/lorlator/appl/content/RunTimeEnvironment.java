/*
 * Lists the three run-time environments a resource can run in.
 */
package com.lorlator.appl.content;

public enum RunTimeEnvironment {
	GENERIC, TEST, XAPI;
}
