package com.lorlator.view.progress;

public class ProgressRenderer {
}
