package com.lorlator.moduleeditor;

public class JsonValueMapper {
}
