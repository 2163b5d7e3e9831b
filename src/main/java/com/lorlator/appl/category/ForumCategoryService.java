package com.lorlator.appl.category;

public class ForumCategoryService {
}
