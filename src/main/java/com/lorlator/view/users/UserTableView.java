package com.lorlator.view.users;

public class UserTableView {
}
