package com.lorlator.view.editor;

public class EditorView<T1, T2, T3> {
}
