package com.lorlator.appl.tracking.node.source;

public class WeightedSource {
}
