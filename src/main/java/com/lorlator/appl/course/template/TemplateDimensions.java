package com.lorlator.appl.course.template;

public class TemplateDimensions {
}
