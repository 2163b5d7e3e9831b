package com.lorlator.appl.prerequisite;

/**
 * The outcome when there are no prerequisite rules to evaluate.
 */
public class EmptyResult extends Logger {
}
