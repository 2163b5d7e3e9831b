package com.lorlator.newreports.generators;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * One completion row of the course roster report (R215). Columns of the row: 1 user id, 2 first
 * name, 3 last name, 4 gender, 5 group key, 6 group title, 7 completion date.
 */
final class RowDto {

    /** The name and gender of the user of a row. */
    static final class User {
        private final String firstName;
        private final String lastName;
        private final String gender;

        User(String firstName, String lastName, String gender) {
            this.firstName = firstName;
            this.lastName = lastName;
            this.gender = gender;
        }

        String getFirstName() {
            return firstName;
        }

        String getLastName() {
            return lastName;
        }

        String getGender() {
            return gender;
        }
    }

    /**
     * Read with getInt, so a null user id becomes 0.
     */
    private final int userId;
    final User user;
    final String group;
    final String groupTitle;
    final Timestamp completedDate;
    /**
     * Not set from the row; it stays null until assigned after construction.
     */
    String userName;

    RowDto(ResultSet resultSet) throws SQLException {
        this.userId = resultSet.getInt(1);
        this.user = new User(resultSet.getString(2), resultSet.getString(3), resultSet.getString(4));
        this.group = resultSet.getString(5);
        this.groupTitle = resultSet.getString(6);
        this.completedDate = resultSet.getTimestamp(7);
    }

    int getUserId() {
        return userId;
    }
}
