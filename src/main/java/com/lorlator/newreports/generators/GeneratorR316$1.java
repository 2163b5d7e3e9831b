package com.lorlator.newreports.generators;

import com.lorlator.appl.language.LanguageBundles;
import com.lorlator.hierarchy.RowMapper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ResourceBundle;

class GeneratorR316$1
implements RowMapper<GeneratorR316.RowDto> {
    final /* synthetic */ GeneratorR316 this$0;
    final /* synthetic */ ResourceBundle val$bundle;
    private static final String FALLBACK_RESULT;
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        int seed = 74;
        // a string of at most one character is decoded before the length check
        boolean checkFirst = length > 1;
        while (true) {
            if (!checkFirst) {
                int key;
                switch (index % 7) {
                    case 0: {
                        key = 118;
                        break;
                    }
                    case 1: {
                        key = 187;
                        break;
                    }
                    case 2: {
                        key = 50;
                        break;
                    }
                    case 3: {
                        key = 171;
                        break;
                    }
                    case 4: {
                        key = 148;
                        break;
                    }
                    case 5: {
                        key = 55;
                        break;
                    }
                    default: {
                        key = 181;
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
        FALLBACK_RESULT = new String(chars).intern();
    }

    GeneratorR316$1(GeneratorR316 generatorR316, ResourceBundle resourceBundle) {
        this.this$0 = generatorR316;
        this.val$bundle = resourceBundle;
    }

    @Override
    public GeneratorR316.RowDto mapRow(ResultSet resultSet) throws SQLException {
        boolean enabled = ReportGeneratorConstants.isEnabled();
        GeneratorR316.RowDto rowDto = new GeneratorR316.RowDto();
        GeneratorR316.RowDto.setUserId(rowDto, resultSet.getString(1));
        GeneratorR316.RowDto.setUserName(rowDto, resultSet.getString(2));
        GeneratorR316.RowDto.setCompletionDate(rowDto, resultSet.getTimestamp(3));
        GeneratorR316.RowDto.setAttempts(rowDto, resultSet.getInt(4));
        GeneratorR316.RowDto.setCourseId(rowDto, resultSet.getString(5));
        GeneratorR316.RowDto.setCourseTitle(rowDto, resultSet.getString(6));
        int type = resultSet.getInt(7);
        String resultValue = resultSet.getString(8);
        try {
            boolean hasResult = !resultSet.wasNull() && !"0".equals(resultValue);
            float score = resultSet.getFloat(9);
            GeneratorR316.RowDto.setPoints(rowDto, resultSet.getInt(10));
            GeneratorR316.RowDto.setLanguage(rowDto, LanguageBundles.fromString(resultSet.getString(11)).localize(this.val$bundle.getLocale()));
            // type 4 rows get an empty result while isEnabled() holds
            String result = type == 4 && enabled ? "" : (hasResult ? (score > 0.0f ? "" : "") : FALLBACK_RESULT);
            GeneratorR316.RowDto.setResult(rowDto, result);
            return rowDto;
        } catch (SQLException exception) {
            throw exception;
        }
    }
}
