package com.lorlator.picker;

public class GrantButtons {
}
