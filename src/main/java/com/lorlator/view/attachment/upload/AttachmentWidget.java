package com.lorlator.view.attachment.upload;

public class AttachmentWidget<T> {
}
