package com.lorlator.view.link;

public class CompetencyUrlBuilder {
}
