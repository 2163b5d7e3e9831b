package com.lorlator.appl.article;

public class ArticleIdFunction {
}
