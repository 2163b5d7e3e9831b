package com.lorlator.appl.user;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.dao.DaoUtil;

import java.sql.Connection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The images of the users' profiles: the path of the image of each user who shows a photo.
 */
public class UserImageService {

    /** The image paths of those of the users who have one and show their photo, by user id. */
    public Map<String, String> getImages(Connection connection, List<String> userIds) {
        // If a user has several visible image rows, the last row read wins.
        Map<String, String> images = new HashMap<>();
        // Returns before querying when no ids are given.
        if (userIds.isEmpty()) {
            return images;
        }
        QueryRunner.query("UserImageService.getImages", connection,
                "SELECT i.user_id, i.image_path, u.photo_visible FROM user_image i JOIN users u ON u.id = i.user_id WHERE "
                        + DaoUtil.inClause("i.user_id", userIds.size()),
                rs -> {
                    // The visibility column is accepted in several spellings. "Y" and "true" match
                    // in any case, and "1" must match exactly. Null or any other value hides the
                    // image.
                    String visible = rs.getString(3);
                    if (visible != null && ("Y".equalsIgnoreCase(visible) || "true".equalsIgnoreCase(visible)
                            || "1".equals(visible))) {
                        images.put(rs.getString(1), rs.getString(2));
                    }
                }, userIds);
        return images;
    }
}
