package com.lorlator.screen;

public class TemplateRenderer {
}
