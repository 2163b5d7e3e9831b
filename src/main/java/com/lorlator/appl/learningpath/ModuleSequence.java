package com.lorlator.appl.learningpath;

public class ModuleSequence<T> {
}
