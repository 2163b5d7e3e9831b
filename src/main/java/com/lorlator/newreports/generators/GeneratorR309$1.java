package com.lorlator.newreports.generators;

import com.lorlator.appl.assessment.AssessmentType;
import com.lorlator.appl.assessment.ReportCode;
import com.lorlator.appl.language.LanguageBundles;
import com.lorlator.hierarchy.RowMapper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ResourceBundle;

class GeneratorR309$1
implements RowMapper<GeneratorR309.RowDto> {
    final /* synthetic */ GeneratorR309 this$0;
    final /* synthetic */ ResourceBundle val$bundle;
    private static final String COLUMN_LABEL;
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        int seed = 28;
        // a string of at most one character is decoded before the length check
        boolean checkFirst = length > 1;
        while (true) {
            if (!checkFirst) {
                int key;
                switch (index % 7) {
                    case 0: {
                        key = 49;
                        break;
                    }
                    case 1: {
                        key = 47;
                        break;
                    }
                    case 2: {
                        key = 127;
                        break;
                    }
                    case 3: {
                        key = 161;
                        break;
                    }
                    case 4: {
                        key = 120;
                        break;
                    }
                    case 5: {
                        key = 33;
                        break;
                    }
                    default: {
                        key = 213;
                    }
                }
                chars[index] = (char)(chars[index] ^ (seed ^ key));
                ++index;
            }
            if (length <= index) {
                break;
            }
            checkFirst = false;
        }
        COLUMN_LABEL = new String(chars).intern();
    }

    GeneratorR309$1(GeneratorR309 generatorR309, ResourceBundle resourceBundle) {
        this.this$0 = generatorR309;
        this.val$bundle = resourceBundle;
    }

    @Override
    public GeneratorR309.RowDto mapRow(ResultSet resultSet) throws SQLException {
        GeneratorR309.RowDto rowDto = new GeneratorR309.RowDto();
        try {
            GeneratorR309.RowDto.setUserId(rowDto, resultSet.getString(1));
            GeneratorR309.RowDto.setLastName(rowDto, resultSet.getString(2));
            GeneratorR309.RowDto.setFirstName(rowDto, resultSet.getString(3));
            GeneratorR309.RowDto.setCourseTitle(rowDto, resultSet.getString(4));
            GeneratorR309.RowDto.setReportCode(rowDto, ReportCode.fromId(resultSet.getInt(5)).getLabel(this.val$bundle.getLocale()));
            GeneratorR309.RowDto.setScore(rowDto, resultSet.getFloat(6));
            GeneratorR309.RowDto.setStartDate(rowDto, resultSet.getTimestamp(8));
            GeneratorR309.RowDto.setStatus(rowDto, resultSet.getString(10));
            GeneratorR309.RowDto.setComments(rowDto, resultSet.getString(11));
            GeneratorR309.RowDto.setEndDate(rowDto, resultSet.getTimestamp(12));
            GeneratorR309.RowDto.setAssessmentType(rowDto, resultSet.getInt(13));
            GeneratorR309.RowDto.setAssessmentTitle(rowDto, resultSet.getString(14));
            GeneratorR309.RowDto.setLanguage(rowDto, LanguageBundles.fromString(resultSet.getString(COLUMN_LABEL)));
            if (GeneratorR309.RowDto.getAssessmentType(rowDto) == AssessmentType.SUPERVISOR_ASSESSMENT.id) {
                GeneratorR309.RowDto.setSupervisorId(rowDto, resultSet.getString(17));
                GeneratorR309.RowDto.setSupervisorLastName(rowDto, resultSet.getString(18));
                GeneratorR309.RowDto.setSupervisorFirstName(rowDto, resultSet.getString(19));
            }
            return rowDto;
        } catch (SQLException exception) {
            throw exception;
        }
    }
}
