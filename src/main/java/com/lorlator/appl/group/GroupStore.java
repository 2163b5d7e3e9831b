package com.lorlator.appl.group;

public class GroupStore {
}
