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

    /** Values go in untyped, so the database reads each as the type of its column. */
    int execute(String sql, Object... values) {
        errorMessage = "";
        try {
            PreparedStatement statement = dataConn.getConnection().prepareStatement(sql);
            try {
                for (int i = 0; i < values.length; i++) {
                    statement.setObject(i + 1, values[i], Types.OTHER);
                }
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

    public String getErrorMessage() {
        return errorMessage;
    }
}
