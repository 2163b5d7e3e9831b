package com.lorlator.dao.node;

public class NodeLevel {
}
