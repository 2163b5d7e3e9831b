package com.lorlator.view.content.render;

public interface ApprovalPageRenderer {
}
