package com.lorlator.appl.resource;

public interface ResourceNode {
}
