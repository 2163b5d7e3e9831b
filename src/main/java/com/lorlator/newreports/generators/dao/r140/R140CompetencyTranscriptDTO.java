/*
 * Holds one transcript by its own id and its parent's id, with a children list for transcripts
 * below it, so transcripts can form a tree. Lombok generates getters only, so every value is fixed
 * at construction except the list's contents.
 */
package com.lorlator.newreports.generators.dao.r140;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;

/** A transcript of a user for a competency item; child transcripts hang below their parent. */
@Getter
public class R140CompetencyTranscriptDTO {
    private final String id;
    private final String parentId;
    private final String competencyCode;
    private final String courseId;
    private final String userId;
    private final int status;
    /**
     * Starts empty; the field is final but the list is mutable, so children can be added through
     * the getter.
     */
    private final List<R140CompetencyTranscriptDTO> children = new ArrayList<>();

    public R140CompetencyTranscriptDTO(String id, String parentId, String competencyCode, String courseId,
            String userId, int status) {
        this.id = id;
        this.parentId = parentId;
        this.competencyCode = competencyCode;
        this.courseId = courseId;
        this.userId = userId;
        this.status = status;
    }
}
