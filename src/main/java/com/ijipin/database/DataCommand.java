package com.ijipin.database;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Runs one changing statement on a DataConn: 0 when it ran, -1 when it failed, with the
 * database's message kept for getErrorMessage().
 */
abstract class DataCommand {
    private final DataConn dataConn;
    private String errorMessage = "";

    DataCommand(DataConn dataConn) {
        this.dataConn = dataConn;
    }

    int execute(String sql, Object... values) {
        errorMessage = "";
        try {
            PreparedStatement statement = dataConn.getConnection().prepareStatement(sql);
            try {
                bind(statement, values);
                statement.executeUpdate();
                return 0;
            } finally {
                statement.close();
            }
        } catch (SQLException e) {
            errorMessage = e.getMessage();
            return -1;
        }
    }

    /** Sets the statement's ? marks to the values, untyped, so that the database reads each as the type of its column. */
    static void bind(PreparedStatement statement, Object... values) throws SQLException {
        for (int i = 0; i < values.length; i++) {
            statement.setObject(i + 1, values[i], Types.OTHER);
        }
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
