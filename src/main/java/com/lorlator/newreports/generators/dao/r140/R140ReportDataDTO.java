package com.lorlator.newreports.generators.dao.r140;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/** The data of report R140: its users (the columns) and its lines. */
@Getter
@Setter
public class R140ReportDataDTO {
    /**
     * Both lists start empty; the setters replace the whole list.
     */
    private List<R140UserDTO> users = new ArrayList<>();
    private List<R140ReportLineDataDTO> lines = new ArrayList<>();
}
