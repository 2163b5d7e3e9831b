package com.lorlator.view.section;

public interface SectionRenderer {
}
