package com.lorlator.newreports.generators;

import com.lorlator.hierarchy.RowMapper;

import java.sql.ResultSet;
import java.sql.SQLException;

class GeneratorR314$1
implements RowMapper<GeneratorR314.RowDto> {
    final /* synthetic */ GeneratorR314 this$0;
    private static final String FALLBACK_RESULT;
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        int seed = 38;
        // a string of at most one character is decoded before the length check
        boolean checkFirst = length > 1;
        while (true) {
            if (!checkFirst) {
                int key;
                switch (index % 7) {
                    case 0: {
                        key = 97;
                        break;
                    }
                    case 1: {
                        key = 211;
                        break;
                    }
                    case 2: {
                        key = 67;
                        break;
                    }
                    case 3: {
                        key = 57;
                        break;
                    }
                    case 4: {
                        key = 63;
                        break;
                    }
                    case 5: {
                        key = 142;
                        break;
                    }
                    default: {
                        key = 146;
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

    GeneratorR314$1(GeneratorR314 generatorR314) {
        this.this$0 = generatorR314;
    }

    @Override
    public GeneratorR314.RowDto mapRow(ResultSet resultSet) throws SQLException {
        GeneratorR314.RowDto rowDto = new GeneratorR314.RowDto();
        GeneratorR314.RowDto.setUserId(rowDto, resultSet.getString(1));
        GeneratorR314.RowDto.setLastName(rowDto, resultSet.getString(2));
        GeneratorR314.RowDto.setFirstName(rowDto, resultSet.getString(3));
        GeneratorR314.RowDto.setCourseTitle(rowDto, resultSet.getString(4));
        String resultValue = resultSet.getString(6);
        try {
            boolean hasResult = !resultSet.wasNull() && !"0".equals(resultValue);
            float score = resultSet.getFloat(7);
            try {
                GeneratorR314.RowDto.setAttempts(rowDto, resultSet.getInt(8));
            } catch (SQLException exception) {
                throw exception;
            }
            GeneratorR314.RowDto.setResult(rowDto, hasResult ? (score > 0.0f ? "" : "") : FALLBACK_RESULT);
            return rowDto;
        } catch (SQLException exception) {
            throw exception;
        }
    }
}
