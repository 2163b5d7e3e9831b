package com.lorlator.view.assessment.editor;

public class RandomEditorView {
}
