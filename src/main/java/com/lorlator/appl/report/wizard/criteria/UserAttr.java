package com.lorlator.appl.report.wizard.criteria;

import com.lorlator.appl.AppException;
import com.lorlator.util.cell.Cell2;
import com.lorlator.util.cell.CellFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * A user attribute (1 to 8) as a report criterion: its key and the display names of its values.
 */
public class UserAttr {

	/** The report options of the user attribute criteria, the user list and the status, by option name. */
	public static final UserAttr ATTRIBUTE_1 = new UserAttr(1, "ATTRIBUTE_1");
	public static final UserAttr ATTRIBUTE_2 = new UserAttr(2, "ATTRIBUTE_2");
	public static final UserAttr ATTRIBUTE_3 = new UserAttr(3, "ATTRIBUTE_3");
	public static final UserAttr ATTRIBUTE_4 = new UserAttr(4, "ATTRIBUTE_4");
	public static final UserAttr ATTRIBUTE_5 = new UserAttr(5, "ATTRIBUTE_5");
	public static final UserAttr ATTRIBUTE_6 = new UserAttr(6, "ATTRIBUTE_6");
	public static final UserAttr ATTRIBUTE_7 = new UserAttr(7, "ATTRIBUTE_7");
	public static final UserAttr ATTRIBUTE_8 = new UserAttr(8, "ATTRIBUTE_8");
	/**
	 * Shares index 4 with ATTRIBUTE_4, so both load the same display values and differ only in
	 * key.
	 */
	public static final UserAttr USER_ATTRIBUTE_4 = new UserAttr(4, "USER_ATTRIBUTE_4");
	public static final UserAttr USER_ATTRIBUTE_8 = new UserAttr(8, "USER_ATTRIBUTE_8");
	/**
	 * USERS and STATUS use index 0, so their display values are the rows stored for attribute
	 * index 0.
	 */
	public static final UserAttr USERS = new UserAttr(0, "USERS");
	public static final UserAttr STATUS = new UserAttr(0, "STATUS");

	private final int index;
	private final Object key;
	/**
	 * The constants are static, so each constant's map is shared by every caller, and each
	 * setupDisplayValue replaces it.
	 */
	private final Map<String, String> displayValues = new HashMap<>();

	public UserAttr(int index, Object key) {
		this.index = index;
		this.key = key;
	}

	public int getIndex() {
		return index;
	}

	public Object getKey() {
		return key;
	}

	/** Loads the display names of the attribute's values; the context (session or manager) is not needed for it. */
	public void setupDisplayValue(Object context, Connection connection) {
		// Cleared before the query, so after a failure the map is empty and values show as their
		// codes.
		displayValues.clear();
		try (PreparedStatement ps = connection.prepareStatement(
				"SELECT value_code, display_name FROM user_attribute_value WHERE attribute_index = ?")) {
			ps.setInt(1, index);
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					// A repeated value code keeps the later display name.
					displayValues.put(rs.getString(1), rs.getString(2));
				}
			}
		} catch (SQLException e) {
			throw new AppException(e);
		}
	}

	/** The display name of a stored value, else the value itself. */
	public String getDisplayValue(String code) {
		return displayValues.getOrDefault(code, code);
	}

	/** The report cell of a stored value: its display name (the values are loaded by setupDisplayValue). */
	public Cell2 db2CellValue(String value, Locale locale, TimeZone timeZone) {
		// Null gives the empty cell. Values missing from the map show as the stored code.
		return value == null ? CellFactory.EMPTY : CellFactory.create(getDisplayValue(value));
	}

	/** The option name of the attribute: its key. */
	@Override
	public String toString() {
		return String.valueOf(key);
	}
}
