package com.lorlator.appl.prerequisite;

public class EmptyResult {
}
