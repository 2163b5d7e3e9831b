package com.lorlator.dao.forum;

public class ForumAttachmentDao {
}
