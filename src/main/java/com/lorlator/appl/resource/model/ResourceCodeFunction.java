package com.lorlator.appl.resource.model;

public class ResourceCodeFunction {
}
