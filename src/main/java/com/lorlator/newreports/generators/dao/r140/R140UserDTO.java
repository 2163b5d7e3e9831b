package com.lorlator.newreports.generators.dao.r140;

import com.lorlator.recent.ItemKind;

import java.sql.Timestamp;

import lombok.Getter;
import lombok.Setter;

/** A user of report R140, with the assignment that brings the competency to the user. */
@Getter
@Setter
public class R140UserDTO {
    /**
     * Every field stays null until its setter is called.
     */
    private String id;
    private String displayName;
    private String organization;
    private String title;
    private String label;
    private String status;
    private Timestamp startDate;
    private Timestamp endDate;
    private Timestamp lastAccess;
    private ItemKind type;
}
