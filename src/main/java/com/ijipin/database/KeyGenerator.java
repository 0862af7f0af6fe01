package com.ijipin.database;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/** Hands out keys from the named counter rows of XT_ZDZZ (seq_name, curr_value). */
public class KeyGenerator {
    private static final KeyGenerator INSTANCE = new KeyGenerator();

    public static KeyGenerator getInstance() {
        return INSTANCE;
    }

    /** Advances the counter and returns its new value; throws when there is no such counter. */
    public int getNextKey(String name) throws SQLException {
        Integer key = counter("update XT_ZDZZ set curr_value = curr_value + 1 where seq_name = ? returning curr_value",
                name);
        if (key == null) {
            throw new SQLException("no key counter " + name);
        }
        return key.intValue();
    }

    public void createKeyName(String name) throws SQLException {
        counter("insert into XT_ZDZZ (seq_name, curr_value) values (?, 0) returning curr_value", name);
    }

    /** Runs the statement on the counter name; the value it returns, null when it touched no row. */
    private Integer counter(String sql, String name) throws SQLException {
        DataConn dataConn = new DataConn();
        try {
            PreparedStatement statement = dataConn.getConnection().prepareStatement(sql);
            statement.setString(1, name);
            ResultSet resultSet = statement.executeQuery();
            return resultSet.next() ? Integer.valueOf(resultSet.getInt(1)) : null;
        } finally {
            dataConn.close();
        }
    }
}
