package com.lorlator.core;

/** Finds the services of a user session for the work done in it. */
public class ServiceLocator {
}
