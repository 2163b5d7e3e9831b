package com.lorlator.appl.as.review;

public class TemplateFieldCopier {

  private final AssessmentTemplateCopier owner;

  public TemplateFieldCopier(AssessmentTemplateCopier owner) {
    this.owner = owner;
  }

}
