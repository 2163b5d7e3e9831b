/*
 * Five cached object kinds; CacheBase lowercases the name into Redis key prefixes.
 */
package com.lorlator.appl.cache;

public enum CacheKind {
	LEARNING_OBJECT, LEARNING_PATH, PROGRAM_SESSION_BASIC_INFO, USER, VISIBLE_ORG_ROOTS;
}
