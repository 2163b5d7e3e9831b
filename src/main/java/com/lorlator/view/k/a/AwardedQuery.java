package com.lorlator.view.k.a;

public class AwardedQuery {
}
