package com.lorlator.view.stage;

public class StageSettings {
}
