package com.lorlator.view.model;

public class ArticleEditModel {
}
