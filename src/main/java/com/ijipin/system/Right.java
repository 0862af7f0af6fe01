/*
 * Answers whether an employee manages a bar by looking in XT_LMGL for a row that pairs that YGID
 * with that LMID. It uses the caller's DataConn and leaves it open.
 */
package com.ijipin.system;

import com.ijipin.database.DataConn;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/** Who may manage what: the bar managers of XT_LMGL. */
public class Right {
    private final DataConn dataConn;

    public Right(DataConn dataConn) {
        this.dataConn = dataConn;
    }

    public boolean isBarManager(int YGID, int LMID) throws SQLException {
        PreparedStatement statement = dataConn.getConnection().prepareStatement(
                "select 1 from XT_LMGL where YGID = ? and LMID = ?");
        try {
            statement.setInt(1, YGID);
            statement.setInt(2, LMID);
            // True as soon as one matching row exists, so duplicate rows change nothing.
            return statement.executeQuery().next();
        } finally {
            statement.close();
        }
    }
}
