package com.lorlator.view.search.display;

public interface Displayable {
}
