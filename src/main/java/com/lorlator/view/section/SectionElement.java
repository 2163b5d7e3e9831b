package com.lorlator.view.section;

public class SectionElement {
}
