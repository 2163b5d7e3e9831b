package com.lorlator.appl.curriculum;

public class ModuleSettings {
}
