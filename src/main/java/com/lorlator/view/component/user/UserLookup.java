package com.lorlator.view.component.user;

public class UserLookup {
}
