package com.lorlator.model.entity;

/** A job profile assignment, as listed page by page. */
public class Assignment {
}
